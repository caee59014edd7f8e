/*
 * Opens the interactive market upgrade for packageName on any message and ignores msg.what, so
 * codes 0 and 1 both lead to the same openMarket call.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Handler that starts the interactive upgrade on any message it receives.
 */
class ForegroundUpgradeHandler extends Handler {
    private final Context context;
    private final String packageName;
    private final IUpdateCallback callback;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this object
     * must be created on a thread that has one.
     */
    ForegroundUpgradeHandler(Context context, String packageName, IUpdateCallback callback) {
        this.context = context;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        UpdateHelper.openMarket(context, packageName, callback);
    }
}
