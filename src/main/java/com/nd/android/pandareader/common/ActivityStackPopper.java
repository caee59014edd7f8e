/*
 * StackTask that pops the most recent activity off its parent ActivityStack. It returns null when
 * the stack is null or empty, and lowers activityCount only when an activity was actually removed.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

final class ActivityStackPopper extends StackTask {

	ActivityStackPopper(ActivityStack activitystack) {
		super(activitystack, (byte)0);
		parent = activitystack;
	}

	@Override
	public final Object getActivity() {
		BaseActivity baseactivity = null;
		if (parent.activities != null && !parent.activities.isEmpty())
			baseactivity = parent.activities.pop();
		if (baseactivity != null)
			parent.activityCount = parent.activityCount - 1;
		return baseactivity;
	}

	final ActivityStack parent;
}
