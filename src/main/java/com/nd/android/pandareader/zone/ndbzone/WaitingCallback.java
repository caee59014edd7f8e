/*
 * Scan listener that shows the waiting indicator when a scan starts and saves reading progress
 * only on the first start, with progressSaved as the guard. When the scan ends it hides the
 * indicator and finishes the activity.
 */
package com.nd.android.pandareader.zone.ndbzone;

import com.nd.android.pandareader.bookread.scan.ScanListener;

final class WaitingCallback implements ScanListener {
	final CartoonOnlineActivity activity;

	WaitingCallback(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScanStart() {
		this.activity.showWaiting(true, 0);
		if (!this.activity.progressSaved) {
			this.activity.progressSaved = true;
			this.activity.saveReadingProgress();
		}
	}

	@Override
	public final void onScanEnd() {
		this.activity.hideWaiting();
		this.activity.finish();
	}
}
