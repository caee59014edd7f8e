/*
 * Screens the HTTP status of a byte download. A 4xx or 5xx response becomes error -9 on the
 * callback, and other codes outside 2xx are only logged.
 */
package com.nd.android.pandareader.download;

import android.content.Context;

import com.nd.android.pandareaderlib.log.Logger;

final class HttpFailureSession extends DownloadResponseHandler {

	private final DownloadCallback callback;
	final HttpDownloader owner;

	HttpFailureSession(final HttpDownloader owner, final Context context,
			final String url, final DownloadCallback callback) {
		super(context, url);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onResponseHandled(final int id, final int code) {
		// A 2xx code with no callback falls through to the final branch and is only logged.
		if (code >= 200 && code < 300 && callback != null) {
			// success: nothing to do
		}
		else if (code / 100 == 4 || code / 100 == 5) {
			if (callback != null) {
				// Replacing the HTTP code with -9 means callers cannot tell a 404 from a 500.
				callback.onError(-9, null);
			}
		} else {
			Logger.debug("sessionId = " + id + ", httpStatus = " + code);
		}
	}
}
