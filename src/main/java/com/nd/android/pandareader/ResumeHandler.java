package com.nd.android.pandareader;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the resume flag to the activity on the handler's thread; a missing or foreign obj counts
 * as false.
 */
final class ResumeHandler extends Handler {
	final BaseActivity activity;

	ResumeHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean resume = false;
		Object v = msg.obj;
		if (v != null && v instanceof ResumeMessage) {
			resume = ((ResumeMessage) v).resumeOrg;
		}
		activity.resumeOrgSet(resume);
	}
}
