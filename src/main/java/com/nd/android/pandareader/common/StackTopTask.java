/*
 * Returns the top of ActivityStack.activities by peek, or null when the list is null or empty.
 * Unlike the other lookups it ignores activityCount and does not skip finishing activities.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

final class StackTopTask extends StackTask {
	final ActivityStack activityStack;

	StackTopTask(final ActivityStack stack) {
		super(stack, (byte) 0);
		activityStack = stack;
	}

	@Override
	public final Object getActivity() {
		BaseActivity activity = null;
		if (activityStack.activities != null && !activityStack.activities.isEmpty()) {
			activity = activityStack.activities.peek();
		}
		return activity;
	}
}
