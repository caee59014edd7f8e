/*
 * Handles engine errors for a byte download. A nonzero error goes to the callback with its
 * exception and is logged, and in every case the owner's retry state is reset and the session item
 * is deleted.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.http.ErrorListener;

final class ResponseErrorCallback implements ErrorListener 
{
    private final DownloadCallback callback;
    final HttpDownloader owner;

    ResponseErrorCallback(final HttpDownloader owner,
            final DownloadCallback downloadCallback) {
        this.owner = owner;
        this.callback = downloadCallback;
    }
    @Override
    public final void onError(final int id, final int error, final Exception exception ) {
        // Error 0 is treated as no error: reporting is skipped, but cleanup still runs.
        if (error != 0) {
            if (callback != null) {
                callback.onError(error, exception);
            }
            Logger.debug("sessionId = " + id + ", errorCode = " + error);
            Logger.error(exception);
        }
		owner.resetRetry();
        DownloadUtils.deleteItem(id);
    }
}
