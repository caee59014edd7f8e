/*
 * Reacts to the HTTP status of a byte download. A 4xx or 5xx status becomes error -9 on the
 * callback, and a 2xx with a callback needs nothing here. Other statuses, such as 3xx or a 2xx
 * without a callback, are only logged.
 */
package com.nd.android.pandareader.download;

import android.content.Context;

import com.nd.android.pandareaderlib.log.Logger;

final class ByteHttpStatusHandler extends DownloadResponseHandler
{
    private final DownloadCallback callback;

    ByteHttpStatusHandler(UrlDownloader downloader, Context context, String url, DownloadCallback callback)
    {
        super(context, url);
        this.callback = callback;
    }

    @Override
    public final void onResponseHandled(int sessionId, int httpStatus)
    {
        if (httpStatus < 200 || httpStatus >= 300 || this.callback == null)
        {
            // Integer division picks the status class: 404 / 100 = 4 and 503 / 100 = 5, while 302
            // / 100 = 3 falls through to the log branch.
            if ((httpStatus / 100 == 4) || (httpStatus / 100 == 5))
            {
                if (this.callback != null)
                {
                    this.callback.onError(-9, null);
                    return;
                }
            }
            else
            {
                Logger.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
            }
        }
    }
}
