/*
 * Runnable that hides the activity's zoom controls when run, and does nothing while they are null.
 */
package com.nd.android.pandareader.bookread.ndb;

final class HideControlsRunnable implements Runnable {

	final MagazineViewActivity activity;

	HideControlsRunnable(final MagazineViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.zoomControls != null) {
			activity.zoomControls.hide();
		}
	}
}
