/*
 * Receives the remote update service's AIDL callbacks, which arrive on a binder thread, and posts
 * each one as a Runnable on mainHandler so the work runs on that handler's thread. Each Runnable
 * sends a Message to callbackHandler and calls IUpdateCallback, skipping whichever is null.
 * onError instead posts InstallStartRunnable, which reports onInstall and registers a
 * package-added receiver.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;

import com.nd.android.smartupdate.aidl.ICallback;

/**
 * Bridges the remote UpdateService's listener callbacks back to the caller's
 * callbacks, re-posting each status change through the caller's Handler and
 * dispatching to its IUpdateCallback.
 */
class CallbackBridge extends ICallback.Stub {
    private final Handler mainHandler;
    private final Handler callbackHandler;
    private final IUpdateCallback callback;
    private final Context context;
    private final String packageName;

    CallbackBridge(Handler mainHandler, Handler callbackHandler, IUpdateCallback callback, Context context, String packageName) {
        this.mainHandler = mainHandler;
        this.callbackHandler = callbackHandler;
        this.callback = callback;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void onStart() {
        // onStart is routed to DownloadSuccessRunnable, which sends code 1 and calls onFinish.
        // onFinish goes to DownloadFailedRunnable, which sends code 2 and calls onFail.
        mainHandler.post(new DownloadSuccessRunnable(this, callbackHandler, callback));
    }

    @Override
    public final void onDownloadSize(long lTotalSize) {
        mainHandler.post(new DownloadStartRunnable(this, callbackHandler, callback, lTotalSize));
    }

    @Override
    public final void onProgress(long lCurSize, long lTotalSize) {
        mainHandler.post(new DownloadProgressRunnable(this, context, lCurSize, lTotalSize, callbackHandler, callback));
    }

    @Override
    public final void onFinish() {
        mainHandler.post(new DownloadFailedRunnable(this, callbackHandler, callback));
    }

    @Override
    public final void onError() {
        mainHandler.post(new InstallStartRunnable(this, callback, packageName, context));
    }
}
