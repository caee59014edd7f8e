/*
 * Applies the start tasks' outcomes to the status views. A 7070 message with a String URL shows
 * the running state, 7080 shows failure, and other codes or a non-String object are ignored.
 */
package com.nd.miniserver;

import android.os.Handler;
import android.os.Message;

import com.nd.android.wscc.R;

final class ServiceMessageHandler
        extends Handler {
    final FileTransferActivity activity;

    ServiceMessageHandler(FileTransferActivity a) {
        activity = a;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 7070:
                Object obj = message.obj;
                if ((obj != null) && ((obj instanceof String))) {
                    activity.updateServiceStatus(true, (String) obj);
                }
                return;

            case 7080:
                activity.updateServiceStatus(false, activity.getString(R.string.wifi_service_fail));
                return;

            default:
                return;
        }
    }
}
