/*
 * Runs on the main handler's thread after the bridge's onStart call. It sends message code 1 to
 * the optional handler and calls onFinish on the optional callback.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * Runnable posted by {@link CallbackBridge} on the main looper when the
 * remote service reports download success.
 */
class DownloadSuccessRunnable implements Runnable {
    final CallbackBridge owner;
    private final Handler handler;
    private final IUpdateCallback callback;

    DownloadSuccessRunnable(CallbackBridge owner, Handler handler, IUpdateCallback callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.debug("升级下载成功");
        // The handler and the callback are each null-checked on their own, so the caller may
        // supply either one, both or neither.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        if (callback != null) {
            callback.onFinish();
        }
    }
}
