package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

/**
 * Returns the newest activity that is non-null and not finishing, skipping ones being torn down.
 */
final class StackTopAliveTask extends StackTask {
	final ActivityStack stack6;

	StackTopAliveTask(final ActivityStack stack) {
		super(stack, (byte) 0);
		stack6 = stack;
	}

	@Override
	public final Object getActivity() {
		if (stack6.activityCount > 0) {
			for (int i = stack6.activityCount - 1; i >= 0; i--) {
				final BaseActivity activity = (BaseActivity) stack6.activities
						.get(i);
				if (activity != null && !activity.isFinishing()) {
					return activity;
				}
			}
		}
		return null;
	}
}
