/*
 * Message payload holding an activity and the flag that ResumeHandler forwards to resumeOrgSet.
 */
package com.nd.android.pandareader;

final class ResumeMessage {
	final BaseActivity activity;
	public boolean resumeOrg;

	public ResumeMessage(BaseActivity activity, boolean resumeOrg) {
		this.activity = activity;
		this.resumeOrg = resumeOrg;
	}

}
