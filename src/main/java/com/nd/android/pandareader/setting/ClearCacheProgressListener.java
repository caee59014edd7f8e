/*
 * Receives byte counts from a delete run and adds them to ClearCacheActivity's static scannedSize.
 * It posts the resulting percentage to the UI thread, and closes the activity when deleting
 * finishes.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.fileutil.DeleteListener;

final class ClearCacheProgressListener implements DeleteListener {

    final ClearCacheActivity activity;

    ClearCacheProgressListener(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addProgress(long progress) {
        ClearCacheActivity.scannedSize += progress;
        // This is the share of cacheSize reached so far, capped at 100. For example, scannedSize
        // 512 of cacheSize 2048 gives 51200 / 2048 = 25.
        int pg = (int) (ClearCacheActivity.scannedSize * 100 / ClearCacheActivity.cacheSize);
        if (pg >= 100) {
            pg = 100;
        }
        activity.runOnUiThread(new ProgressTextRunnable(this, pg));
    }

    @Override
    public void onFinished() {
        activity.finish();
    }

}
