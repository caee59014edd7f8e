package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

/**
 * Runs the shared preparation for an activity without pushing it onto the stack.
 */
final class StackAddTask extends StackTask {
	private final BaseActivity activity;
	final ActivityStack stack2;

	StackAddTask(final ActivityStack stack, final BaseActivity activity) {
		super(stack, (byte) 0);
		stack2 = stack;
		this.activity = activity;
	}

	@Override
	public final Object getActivity() {
		return ActivityStack.prepareActivity(stack2, activity);
	}
}
