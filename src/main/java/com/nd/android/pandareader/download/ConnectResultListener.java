/*
 * Turns a file download's connect status into callback events. Status 0 becomes onProgress, and
 * any other status is logged and reported through onError with the status as the code. Nonzero
 * statuses are still logged when there is no callback.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ConnectStatusListener;
import com.nd.android.pandareaderlib.log.Logger;

final class ConnectResultListener implements ConnectStatusListener
{
	private final DownloadCallback callback;

	ConnectResultListener(UrlDownloader downloader,
			DownloadCallback downloadCallback)
	{
		this.callback = downloadCallback;
	}

	@Override
	public final void onConnectStatus(int sessionId, int status)
	{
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
