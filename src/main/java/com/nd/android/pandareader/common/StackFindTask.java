/*
 * Returns the first activity, scanning from the top down, that the given ActivityPredicate
 * accepts. Returns null when none does or the count is zero.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

final class StackFindTask extends StackTask {
	final ActivityStack activityStack;
	private final ActivityPredicate predicate;

	StackFindTask(final ActivityStack stack, final ActivityPredicate activityPredicate) {
		super(stack, (byte) 0);
		activityStack = stack;
		predicate = activityPredicate;
	}

	@Override
	public final Object getActivity() {
		if (activityStack.activityCount > 0) {
			// Walking from activityCount-1 down to 0 means the most recent match wins over older
			// ones.
			for (int i = activityStack.activityCount - 1; i >= 0; i--) {
				final BaseActivity activity = activityStack.activities
						.get(i);
				if (predicate.matches(activity)) {
					return activity;
				}
			}
		}
		return null;
	}
}
