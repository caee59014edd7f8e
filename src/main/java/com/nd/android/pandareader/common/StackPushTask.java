/*
 * Runs ActivityStack.prepareActivity on an activity and raises activityCount by one. It then
 * pushes the activity onto the activities list and returns what push returns, or null when the
 * list is null.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

final class StackPushTask extends StackTask {
	final ActivityStack activityStack;
	private final BaseActivity activity;

	StackPushTask(final ActivityStack stack,
			final BaseActivity activity) {
		super(stack, (byte) 0);
		activityStack = stack;
		this.activity = activity;
	}

	@Override
	public final Object getActivity() {
		ActivityStack.prepareActivity(activityStack, activity);
		activityStack.activityCount++;
		if (activityStack.activities != null) {
			return activityStack.activities.push(activity);
		}
		return null;
	}
}
