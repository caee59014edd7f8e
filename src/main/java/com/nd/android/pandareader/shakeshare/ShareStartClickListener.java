/*
 * Click handler that only calls the activity's confirmExit, leaving any prompt or exit to that
 * method.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ShareStartClickListener implements android.view.View.OnClickListener
{

	ShareStartClickListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onClick(View v) {
		activity.confirmExit();
	}

	final ShakeShareActivity activity;
}
