/*
 * Starts PyhChannelActivity and, when a style layout is set, saves that layout's state into
 * PyhActivity.historyState.
 */
package com.nd.android.pandareader.zone;

import android.content.Intent;
import android.view.View;

final class OpenChannelClickListener implements View.OnClickListener {
	final PyhActivity activity;
	
	OpenChannelClickListener(PyhActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, PyhChannelActivity.class);
		activity.startActivity(intent);
		
	    // With no style layout set, historyState keeps its earlier value.
	    if (activity.styleLayout != null) {
	    	activity.historyState = activity.styleLayout.getState();
	    }
	}
}
