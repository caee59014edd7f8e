package com.nd.android.pandareader.zone;

import android.view.View;

/**
 * Click handler for the reload view; it asks again for the store configuration (PyhActivity.loadConfig).
 */
final class ReloadClickListener implements View.OnClickListener {
	final PyhActivity activity;
	
	ReloadClickListener(PyhActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadConfig();
	}
}
