/*
 * Runs on mainHandler's thread after the bridge's onFinish call. It sends message code 2 to the
 * optional handler and then calls onFail on the optional callback.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * Runnable posted by {@link CallbackBridge} on the main looper when the
 * remote service reports download failure.
 */
class DownloadFailedRunnable implements Runnable {
    final CallbackBridge owner;
    private final Handler handler;
    private final IUpdateCallback callback;

    DownloadFailedRunnable(CallbackBridge owner, Handler handler, IUpdateCallback callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.debug("升级下载失败");
        if (handler != null) {
            // obtainMessage reuses a pooled Message whose target is already this handler, so
            // sendMessage delivers it back to that same handler.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        if (callback != null) {
            callback.onFail();
        }
    }
}
