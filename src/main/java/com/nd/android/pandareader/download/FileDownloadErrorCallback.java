/*
 * Takes a download session's error from the HTTP layer. A nonzero code is reported to the download
 * callback and logged, and then the owner's retry state is reset and the session's item is
 * removed.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.http.ErrorListener;

/**
 * Forwards nonzero errors; the cleanup below runs for every error code, including 0.
 */
final class FileDownloadErrorCallback implements ErrorListener 
{
    private final DownloadCallback callback;
    final HttpDownloader owner;

    FileDownloadErrorCallback(final HttpDownloader owner,
            final DownloadCallback downloadCallback) {
        this.owner = owner;
        this.callback = downloadCallback;
    }
    @Override
    public final void onError(final int id, final int error,
            final Exception exception) {
        if (error != 0) {
            if (callback != null) {
                callback.onError(error, exception);
            }
            Logger.debug("sessionId = " + id + ", errorCode = " + error);
            Logger.error(exception);
        }
		// The reset and the deletion by session id also run when no callback was given.
		owner.resetRetry();
        DownloadUtils.deleteItem(id);
    }
}
