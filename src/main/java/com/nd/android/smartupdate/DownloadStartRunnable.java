/*
 * Reports the bridge's download-size event. The handler receives code 0 with a percentage of 0,
 * the same shape a progress update uses, and the callback gets onStart.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * Runnable posted by {@link CallbackBridge} on the main looper when the
 * remote service reports the download has started.
 */
class DownloadStartRunnable implements Runnable {
    final CallbackBridge owner;
    private final Handler handler;
    private final IUpdateCallback callback;
    private final long size;

    DownloadStartRunnable(CallbackBridge owner, Handler handler, IUpdateCallback callback, long size) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
        this.size = size;
    }

    @Override
    public void run() {
        Logger.debug("升级下载开始");
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            // obj is boxed to Integer 0, matching the Integer percent that
            // DownloadProgressRunnable puts in a code-0 message, so a reader can cast both the
            // same way.
            msg.obj = 0;
            handler.sendMessage(msg);
        }

        if (callback != null) {
            callback.onStart();
        }
    }
}
