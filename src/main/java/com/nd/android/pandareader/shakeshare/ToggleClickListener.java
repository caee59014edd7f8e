package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final ShakeShareObtainedActivity activity;

	ToggleClickListener(ShakeShareObtainedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Flips between selection mode and normal mode.
		if (ShakeShareObtainedActivity.isSelectionMode(activity))
			ShakeShareObtainedActivity.exitSelectionMode(activity);
		else
			ShakeShareObtainedActivity.enterSelectionMode(activity);
	}
}
