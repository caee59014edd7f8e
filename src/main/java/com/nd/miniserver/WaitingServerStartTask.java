/*
 * Start task that onCreate hands to showWaiting when the tmp asset folder is missing. It works
 * like ResumeServerStartTask but has no finishing check. Success posts 7070 with the server URL
 * and RESULT_OK; failure posts 7080 with the failure text and RESULT_CANCELED.
 */
package com.nd.miniserver;

import android.app.Activity;
import android.os.Message;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

final class WaitingServerStartTask
        implements Runnable {
    final FileTransferActivity activity;

    WaitingServerStartTask(FileTransferActivity a) {
        activity = a;
    }

    public final void run() {
        String storageDir = StorageUtils.getStorageDir();
        activity.serverRunning = JNIInterface.startServer(storageDir, storageDir, activity.hostActivity);
        Message message = new Message();
        String localIp = JNIInterface.getLocalIp();
        if (localIp.equalsIgnoreCase("0.0.0.0")) {
            activity.serverRunning = false;
        }
        if (activity.serverRunning) {
            int port = JNIInterface.getListeningPort();
            message.what = 7070;
            if (80 != port) {
                message.obj = String.format("http://%s:%d", localIp, port);
            } else {
                message.obj = String.format("http://%s", localIp);
            }
            activity.setResult(Activity.RESULT_OK, null);
        } else {
            message.what = 7080;
            message.obj = activity.getString(R.string.wifi_service_fail);
            activity.setResult(Activity.RESULT_CANCELED, null);
        }
        if (activity.messageHandler != null) {
            activity.messageHandler.sendMessage(message);
        }
    }
}
