/*
 * Checks the HTTP status of a file download. With a callback, 4xx or 5xx become error -9 and a 2xx
 * needs no action here. Any other status that is not 4xx or 5xx is logged, for example 304, or 200
 * without a callback.
 */
package com.nd.android.pandareader.download;

import android.content.Context;

import com.nd.android.pandareaderlib.log.Logger;

final class TextHttpStatusHandler extends DownloadResponseHandler
{
	private final DownloadCallback callback;

	TextHttpStatusHandler(UrlDownloader downloader, Context context,
			String url, DownloadCallback downloadCallback)
	{
		super(context, url);
        this.callback = downloadCallback;
	}

	@Override
	public final void onResponseHandled(int sessionId, int httpStatus)
	{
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
