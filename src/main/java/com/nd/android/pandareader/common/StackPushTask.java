package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

/**
 * Count grows even when the list is null, so count and list size can drift apart.
 */
final class StackPushTask extends StackTask {
	final ActivityStack stack7;
	private final BaseActivity activity;

	StackPushTask(final ActivityStack stack,
			final BaseActivity activity) {
		super(stack, (byte) 0);
		stack7 = stack;
		this.activity = activity;
	}

	@Override
	public final Object getActivity() {
		ActivityStack.prepareActivity(stack7, activity);
		stack7.activityCount++;
		if (stack7.activities != null) {
			return (BaseActivity) stack7.activities.push(activity);
		}
		return null;
	}
}
