/*
 * Click handler that closes the shake-share screen by finishing the activity it was built with.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ShareFinishClickListener implements android.view.View.OnClickListener
{

	ShareFinishClickListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

	final ShakeShareActivity activity;
}
