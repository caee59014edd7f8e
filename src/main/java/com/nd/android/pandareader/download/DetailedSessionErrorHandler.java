/*
 * Handles a failed loadDocument session. For a nonzero error code it calls the transfer listener's
 * onCancel, forwards the code and exception to the callback, and logs both. Retry state is reset
 * on every call, even for code 0, but unlike in SessionErrorRecorder the session item is not
 * deleted.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.SessionErrorListener;
import com.nd.android.pandareaderlib.log.Logger;

final class DetailedSessionErrorHandler implements SessionErrorListener {
	private final UrlDownloader owner;
	private final DownloadCallback callback;
	private final TransferListener listener;

	DetailedSessionErrorHandler(UrlDownloader owner,
			TransferListener listener, DownloadCallback callback) {
		this.owner = owner;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public final void onSessionError(int sessionId, int errorCode,
			Exception exception) {
		Logger.debugLocation();
		if (errorCode != 0) {
			if (this.listener != null) {
				this.listener.onCancel();
			}
			if (this.callback != null) {
				this.callback.onError(errorCode, exception);
			}
			Logger.debug("sessionId = " + sessionId + ", errorCode = "
					+ errorCode);
			Logger.error(exception);
		}
		this.owner.resetRetry();
	}
}
