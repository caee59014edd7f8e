/*
 * Warns when it is called on the main looper thread: it posts a warning naming an http request to
 * a lazily created handler, which shows it as a toast, and it also logs the warning as an error.
 */
package com.nd.android.pandareader.g;

import android.os.Handler;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

public final class AnrDetector {
    private Handler warningHandler = null;

    protected final void warnIfOnMainThread() {
        if (AppUtils.isOnMainLooper()) {
            if (warningHandler == null) {
                warningHandler = createHandler();
            }
            String tag = "http request";
            StringBuffer sbBuffer = new StringBuffer("ANR WARM ").append(tag).append(" in main thread ! may be ANR !");
            String msg = sbBuffer.toString();
            // createHandler returns null if construction throws, so in that case the toast is
            // skipped while the log line is still written.
            if (warningHandler != null) {
                warningHandler.obtainMessage(0, msg).sendToTarget();
            }
            Logger.error(msg);

        }
    }

    private Handler createHandler() {
        Handler handler = null;
        try {
            handler = new AnrMessageHandler(this);
        } catch (Exception e) {
        }
        return handler;
    }
}
