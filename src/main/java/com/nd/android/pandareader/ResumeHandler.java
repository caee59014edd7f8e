/*
 * Handler that passes a message's ResumeMessage flag to the activity's resumeOrgSet, and passes
 * false when the message carries no ResumeMessage.
 */
package com.nd.android.pandareader;

import android.os.Handler;
import android.os.Message;

final class ResumeHandler extends Handler {
	final BaseActivity activity;

	ResumeHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean resume = false;
		Object obj = msg.obj;
		if (obj != null && obj instanceof ResumeMessage) {
			resume = ((ResumeMessage) obj).resumeOrg;
		}
		activity.resumeOrgSet(resume);
	}
}
