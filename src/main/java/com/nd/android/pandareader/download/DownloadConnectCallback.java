/*
 * Relays connection status from a file download session. Code 0 reports progress, and any other
 * code is logged and reported to the download callback as an error with no exception, when a
 * callback is set.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.http.ConnectListener;

final class DownloadConnectCallback implements ConnectListener 
{
    private final DownloadCallback callback;
    final HttpDownloader owner;

    DownloadConnectCallback(final HttpDownloader owner,
            final DownloadCallback downloadCallback) 
    {
        this.owner = owner;
        this.callback = downloadCallback;
    }

    @Override
    public final void onConnectStatus(final int id, final int code) 
    {
        if (code == 0) 
        {
            if (callback != null) 
            {
                // The session id, not a percentage, is passed as the progress value.
                callback.onProgress(id);
            }
        } 
        else 
        {
            Logger.debug("sessionId = " + id + ", connectStatus = " + code);
            if (callback != null) 
            {
                callback.onError(code, null);
            }
        }
    }
}
