package com.nd.android.pandareader.shakeshare;

import android.view.View;

/**
 * Toggle listener that ignores taps while a shake is in progress or the waiting indicator is
 * showing.
 */
final class ShareToggleClickListener implements android.view.View.OnClickListener
{

	ShareToggleClickListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.isShaking)
			if (!activity.isWaiting()){
				// The result of access$7300 chooses which of the two actions runs.
				if (ShakeShareActivity.access$7300(activity)){
					ShakeShareActivity.access$7200(activity);
				}
				else{
					ShakeShareActivity.access$7100(activity);
				}
			}
	}

	final ShakeShareActivity activity;
}
