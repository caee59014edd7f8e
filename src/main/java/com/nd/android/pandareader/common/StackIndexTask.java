/*
 * Looks up an activity by its distance from the top: 0 is the top entry, 1 the one below it.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

final class StackIndexTask extends StackTask {
	final ActivityStack activityStack;
	private final int index;

	StackIndexTask(final ActivityStack stack, final int fromTop) {
		super(stack, (byte) 0);
		activityStack = stack;
		index = fromTop;
	}

	@Override
	public final Object getActivity() {
		BaseActivity activity = null;
		if (activityStack.activityCount > 0) {
			// Example with 5 entries: fromTop 0 gives position 4, fromTop 2 gives 2. fromTop 5
			// gives -1 and a negative fromTop gives 5 or more, so both return null.
			int position = activityStack.activityCount - index - 1;
			if (position >= 0 && position < activityStack.activityCount) {
				activity = activityStack.activities.get(position);
			}
		}
		return activity;
	}
}
