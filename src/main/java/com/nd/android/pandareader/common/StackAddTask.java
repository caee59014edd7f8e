/*
 * Task that runs ActivityStack.prepareActivity on one activity and returns its result. It neither
 * pushes the activity nor changes activityCount.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

final class StackAddTask extends StackTask {
	private final BaseActivity activity;
	final ActivityStack activityStack;

	StackAddTask(final ActivityStack stack, final BaseActivity activity) {
		super(stack, (byte) 0);
		activityStack = stack;
		this.activity = activity;
	}

	@Override
	public final Object getActivity() {
		return ActivityStack.prepareActivity(activityStack, activity);
	}
}
