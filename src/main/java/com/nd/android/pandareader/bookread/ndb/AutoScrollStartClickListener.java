/*
 * Each click cancels any pending zoom-control hide, shows the layer view from createLayerView,
 * then schedules the hide again, which restarts its timer.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

final class AutoScrollStartClickListener implements View.OnClickListener {

	final MagazineViewActivity activity;

	AutoScrollStartClickListener(final MagazineViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.uiHandler.removeCallbacks(activity.hideZoomRunnable);
		activity.createLayerView().onShow();
		activity.scheduleZoomHide();
	}
}
