/*
 * Closes the activity's obtained-share page when the bound view is clicked, by calling
 * closeObtainedPage.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final ShakeShareObtainedActivity activity;

	ReloadClickListener(ShakeShareObtainedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.closeObtainedPage();
	}
}
