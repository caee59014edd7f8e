/*
 * Turns numbered messages into IUpdateCallback calls on the handler's thread. Code 0 starts the
 * download, code 1 carries progress in arg1 and arg2, and codes 2 and 3 both end with onFinish and
 * differ only in their log line. Any other code is ignored.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * Handler for 91-Helper-assisted downloads: drives the caller's
 * IUpdateCallback with download lifecycle events.
 */
class PandaDownloadHandler extends Handler {
    private final IUpdateCallback callback;
    private final Context context;

    /**
     * Handler() binds to the Looper of the thread that constructs it.
     */
    PandaDownloadHandler(IUpdateCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                Logger.debug("91助手下载开始");
                if (callback != null) {
                    callback.onStart();
                }
                break;
            case 1:
                // arg1 and arg2 are ints, so sizes here are limited to int range, about 2 GB. They
                // widen to long for Formatter and onProgress.
                final int lCurSize = msg.arg1;
                final int lTotalSize = msg.arg2;
                Logger.debug("91助手下载已完成：" + Formatter.formatFileSize(context, lCurSize)
                        + " 总大小:" + Formatter.formatFileSize(context, lTotalSize));
                if (callback != null) {
                    callback.onProgress(lCurSize, lTotalSize);
                }
                break;
            case 2:
                Logger.debug("91助手下载成功");
                if (callback != null) {
                    callback.onFinish();
                }
                break;
            case 3:
                Logger.debug("91助手下载失败");
                if (callback != null) {
                    callback.onFinish();
                }
                break;
        }
    }
}
