/*
 * Click listener that makes the back control of PyhChannelActivity save and close the screen
 * through saveAndExit.
 */
package com.nd.android.pandareader.zone;

import android.view.View;

final class ChannelBackClickListener implements View.OnClickListener {
	final PyhChannelActivity activity;
	
	ChannelBackClickListener(PyhChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.saveAndExit();
	}
}
