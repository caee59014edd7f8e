/*
 * Checks the HTTP status of a loadDocument session after logging the call location. With a
 * callback, 4xx and 5xx become error -9, and a 2xx needs no action here. Statuses such as 301, or
 * a 2xx without a callback, are only logged.
 */
package com.nd.android.pandareader.download;

import android.content.Context;

import com.nd.android.pandareaderlib.log.Logger;

final class DocumentHttpStatusHandler extends DownloadResponseHandler
{
    private final DownloadCallback callback;

    DocumentHttpStatusHandler(UrlDownloader downloader, Context context, String url, DownloadCallback callback)
    {
        super(context, url);
        this.callback = callback;
    }

    @Override
    public final void onResponseHandled(int sessionId, int httpStatus)
    {
        Logger.debugLocation();

        if (httpStatus >= 200 && httpStatus < 300 && this.callback != null)
        {
            // success is reported when the session completes
        }
        else if ((httpStatus / 100 != 4) && (httpStatus / 100 != 5))
        {
            Logger.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
        }
        else if (this.callback != null)
        {
            this.callback.onError(-9, null);
        }
    }
}
