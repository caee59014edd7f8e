/*
 * Attached as a click listener, it asks the activity whether its parent options panel is showing
 * and calls the matching hide or show method, so successive clicks alternate.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final ShakeShareObtainedActivity activity;

	ToggleClickListener(ShakeShareObtainedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Flips the group's options panel.
		if (activity.isParentOptionsPanelShowing())
			activity.hideParentOptionsPanel();
		else
			activity.showParentOptionsPanel();
	}
}
