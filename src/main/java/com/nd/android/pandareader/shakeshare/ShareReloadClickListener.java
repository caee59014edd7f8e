/*
 * Click handler that asks the activity for nearby books again, skipped while the activity's
 * waiting state is showing.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ShareReloadClickListener implements android.view.View.OnClickListener
{

	ShareReloadClickListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.isWaiting())
			activity.requestNearbyBooks();
	}

	final ShakeShareActivity activity;
}
