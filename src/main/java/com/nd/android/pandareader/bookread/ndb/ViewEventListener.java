/*
 * Brightness-panel callback that disables the activity's bottom bar when the panel shows and does
 * nothing when it hides.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareader.common.BrightnessPanelCallback;

final class ViewEventListener implements BrightnessPanelCallback {

	final MagazineViewActivity activity;

	ViewEventListener(final MagazineViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShow() {
		activity.disableBottomBar();
	}

	@Override
	public final void onHide() {
	}
}
