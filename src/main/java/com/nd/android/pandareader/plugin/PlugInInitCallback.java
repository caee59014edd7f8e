/*
 * Retry action for the detail screen's error page: it hides the error page and starts a
 * PlugInDataLoader, logging any exception from starting it.
 */
package com.nd.android.pandareader.plugin;

import com.nd.android.pandareaderlib.log.Logger;

final class PlugInInitCallback implements ErrorRetryCallback {
    final PlugInDetailActivity activity;

    PlugInInitCallback(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        activity.errorPage.hide();
        try {
            new PlugInDataLoader(this).start();
        } catch (Exception e) {
            Logger.debug(e);
        }
    }
}
