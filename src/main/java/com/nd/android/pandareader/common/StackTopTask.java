package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

/**
 * Returns the newest activity, or null for a missing or empty list.
 */
final class StackTopTask extends StackTask {
	final ActivityStack stack3;

	StackTopTask(final ActivityStack stack) {
		super(stack, (byte) 0);
		stack3 = stack;
	}

	@Override
	public final Object getActivity() {
		BaseActivity activity = null;
		if (stack3.activities != null && !stack3.activities.isEmpty()) {
			activity = (BaseActivity) stack3.activities.peek();
		}
		return activity;
	}
}
