/*
 * Click handler for the retry action; it calls the activity's startLoad to run the loading step
 * again.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ShareRetryClickListener implements android.view.View.OnClickListener
{

	ShareRetryClickListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onClick(View v) {
		activity.startLoad();
	}

	final ShakeShareActivity activity;
}
