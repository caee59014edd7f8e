/*
 * Background start used by onResume. It starts the server and stops it again if the screen is
 * already finishing. It then turns the outcome into message 7070 with a URL or 7080 with the
 * failure text, sets the activity result and posts the message to the activity's handler.
 */
package com.nd.miniserver;

import android.app.Activity;
import android.os.Message;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

final class ResumeServerStartTask
        implements Runnable {
    final FileTransferActivity activity;

    ResumeServerStartTask(FileTransferActivity a) {
        activity = a;
    }

    public final void run() {
        String storageDir = StorageUtils.getStorageDir();
        // The result lands in the activity's field from this worker thread.
        activity.serverRunning = JNIInterface.startServer(storageDir, storageDir, activity.hostActivity);
        // Back during the start finished the screen before serverRunning was set, so it stops here.
        if (activity.isFinishing()) {
            JNIInterface.httpStop(false);
            activity.serverRunning = false;
        }
        Message message = new Message();
        String localIp = JNIInterface.getLocalIp();
        // Without a Wi-Fi address the start is reported as failed, whatever httpStart returned.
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
