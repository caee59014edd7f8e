/*
 * Checks the HTTP status of a file download. A 4xx or 5xx response is reported to the callback as
 * error -9, while other codes outside 2xx, such as 3xx, are only logged.
 */
package com.nd.android.pandareader.download;

import android.content.Context;

import com.nd.android.pandareaderlib.log.Logger;

final class DownloadStatusSession extends DownloadResponseHandler {

	private final DownloadCallback callback;
	final HttpDownloader owner;

	DownloadStatusSession(final HttpDownloader owner, final Context context,
			final String url, final DownloadCallback callback) {
		super(context, url);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onResponseHandled(final int sessionId, final int httpStatus) {
		Logger.debug("sessionId=" + sessionId + ",httpStatus=" + httpStatus);
		// A 2xx status with a null callback fails this test and falls through to the final branch,
		// where it is only logged. For example, 200 divided by 100 is 2, which is neither 4 nor 5.
		if (httpStatus >= 200 && httpStatus < 300 && callback != null) {
			// success: nothing to do
		} else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
			if (callback != null) {
				callback.onError(-9, null);
			}
		} else {
			Logger.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
		}
	}
}
