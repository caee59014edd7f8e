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
		if (parent.stack != null && !parent.stack.isEmpty())
			baseactivity = (BaseActivity)parent.stack.pop();
		if (baseactivity != null)
			parent.count = parent.count - 1;
		return baseactivity;
	}

	final ActivityStack parent;
}
