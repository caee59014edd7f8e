/*
 * Click handler that toggles the shake animation, stopping it when it runs and starting it when it
 * is idle.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ShareToggleClickListener implements android.view.View.OnClickListener
{

	ShareToggleClickListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onClick(View v) {
		// The click is ignored while isShaking is set or the waiting indicator shows, so the
		// toggle cannot interrupt those states.
		if (!activity.isShaking)
			if (!activity.isWaiting()){
				// The result of isShakeAnimating chooses which of the two actions runs.
				if (activity.isShakeAnimating()){
					activity.stopShakeAnimation();
				}
				else{
					activity.startShakeAnimation();
				}
			}
	}

	final ShakeShareActivity activity;
}
