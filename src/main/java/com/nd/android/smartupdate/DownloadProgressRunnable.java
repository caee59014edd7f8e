/*
 * Carries one progress report from the bridge onto the main handler's thread. It logs both sizes
 * in readable units, sends the handler message code 0 holding a whole percentage, and passes the
 * raw byte counts to the callback.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * Runnable posted by {@link CallbackBridge} on the main looper with a
 * download-progress update.
 */
class DownloadProgressRunnable implements Runnable {
    final CallbackBridge owner;
    private final Context context;
    private final long downloaded;
    private final long total;
    private final Handler handler;
    private final IUpdateCallback callback;

    DownloadProgressRunnable(CallbackBridge owner, Context context, long downloaded, long total, Handler handler, IUpdateCallback callback) {
        this.owner = owner;
        this.context = context;
        this.downloaded = downloaded;
        this.total = total;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.debug("升级下载已完成：" + Formatter.formatFileSize(context, downloaded)
                + " 总大小:" + Formatter.formatFileSize(context, total));
        if (handler != null) {
            // The multiplication happens in long before the division, so large byte counts cannot
            // overflow int. total must be nonzero whenever a handler is present. Example:
            // 2,500,000 of 10,000,000 gives 250,000,000 / 10,000,000 = 25.
            final int nPercent = (int) (downloaded * 100L / total);
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = nPercent;
            handler.sendMessage(msg);
        }

        if (callback != null) {
            callback.onProgress(downloaded, total);
        }
    }
}
