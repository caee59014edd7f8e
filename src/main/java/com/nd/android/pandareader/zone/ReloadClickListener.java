package com.nd.android.pandareader.zone;

import android.view.View;

/**
 * Click handler for the reload view; all the work is in PyhActivity.reload.
 */
final class ReloadClickListener implements View.OnClickListener {
	final PyhActivity activity;
	
	ReloadClickListener(PyhActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.reload();
	}
}
