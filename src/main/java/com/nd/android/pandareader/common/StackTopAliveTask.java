/*
 * Finds the highest stacked activity that is non-null and not finishing, scanning from
 * activityCount-1 down to 0. Returns null when none qualifies or the count is zero.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

final class StackTopAliveTask extends StackTask {
	final ActivityStack activityStack;

	StackTopAliveTask(final ActivityStack stack) {
		super(stack, (byte) 0);
		activityStack = stack;
	}

	@Override
	public final Object getActivity() {
		if (activityStack.activityCount > 0) {
			for (int i = activityStack.activityCount - 1; i >= 0; i--) {
				final BaseActivity activity = activityStack.activities
						.get(i);
				if (activity != null && !activity.isFinishing()) {
					return activity;
				}
			}
		}
		return null;
	}
}
