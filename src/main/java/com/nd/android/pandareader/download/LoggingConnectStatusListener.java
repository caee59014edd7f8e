/*
 * Maps the connect statuses of a loadDocument session onto the response callback. Status 0 yields
 * onProgress; other values are logged and sent to onError. Since ResponseCallback stores -9 for
 * any error, a failed connect sets that request's result code to -9.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ConnectStatusListener;
import com.nd.android.pandareaderlib.log.Logger;

final class LoggingConnectStatusListener implements ConnectStatusListener
{
	private final DownloadCallback callback;

	LoggingConnectStatusListener(UrlDownloader downloader,
			DownloadCallback downloadCallback)
	{
		this.callback = downloadCallback;
	}

	@Override
	public final void onConnectStatus(int sessionId, int status)
	{
		// Same behaviour as ConnectStatusForwarder, with an extra location log on every call.
		Logger.debugLocation();
		if (status == 0)
		{
			if (this.callback == null)
				return;
			this.callback.onProgress(sessionId);
			return;
		}
		Logger.debug("sessionId = " + sessionId + ", connectStatus = "
				+ status);
		if (this.callback != null)
		{
			this.callback.onError(status, null);
			return;
		}
	}
}
