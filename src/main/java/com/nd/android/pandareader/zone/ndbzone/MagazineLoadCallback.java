/*
 * Scan listener that drives the magazine activity's wait indicator: a scan start shows it and
 * pauses the content, and a scan end hides it, closes the activity and resets the screen cache.
 */
package com.nd.android.pandareader.zone.ndbzone;

import com.nd.android.pandareader.bookread.scan.ScanListener;
import com.nd.android.pandareader.bookread.ndb.ScreenInfo;

final class MagazineLoadCallback implements ScanListener {
    final MagazineOnlineActivity activity;

    MagazineLoadCallback(MagazineOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanStart() {
        activity.showWaiting(true, 0);
        // isPauseSuppressed acts as a once-only latch, so repeated scan starts call
        // onContentPaused a single time.
        if (!activity.isPauseSuppressed) {
            activity.isPauseSuppressed = true;
            activity.onContentPaused();
        }
    }

    @Override
    public final void onScanEnd() {
        activity.hideWaiting();
        activity.finish();
        ScreenInfo.resetCache();
    }
}
