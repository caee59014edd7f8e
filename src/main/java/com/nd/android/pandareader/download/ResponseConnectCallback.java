/*
 * Reports connection status for a byte download session. Code 0 calls the callback's onProgress
 * with the session id, and any other code is logged and passed to onError with no exception.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.http.ConnectListener;

final class ResponseConnectCallback implements ConnectListener {

    private final DownloadCallback callback;
    final HttpDownloader owner;

    ResponseConnectCallback(final HttpDownloader owner, final DownloadCallback downloadCallback) {
        this.owner = owner;
        this.callback = downloadCallback;
    }

    @Override
    public final void onConnectStatus(final int id, final int code) {
        if (code == 0) {
            if (this.callback != null) {
                callback.onProgress(id);
            }
        } else {
            // Logs the failure even when no callback is set.
            Logger.debug("sessionId = " + id + ", connectStatus = " + code);
            if (callback != null) {
                callback.onError(code, null);
            }
        }
    }
}
