/*
 * Turns message 0, sent when the rest timer fires, into a launch of the rest screen on this
 * handler's looper; any other code goes to Handler's default handling.
 */
package com.nd.android.pandareader.bookread;

import android.os.Handler;
import android.os.Message;

final class EyestrainHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                EyestrainManager.launchEyestrain();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
