/*
 * Ends a file download session. It logs the id and code, then gives the callback Integer 0 with
 * the collected chunk text on code 0, or the error code otherwise. Retry state is reset and the
 * session item deleted on every call, even without a callback.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.SessionCompleteListener;
import com.nd.android.pandareaderlib.log.Logger;

final class TextSessionCompleteHandler implements SessionCompleteListener
{
	private final UrlDownloader owner;
	private final DownloadCallback callback;
	private final StringBuilder builder;

	TextSessionCompleteHandler(UrlDownloader owner,
			DownloadCallback downloadCallback, StringBuilder builder)
	{
		this.owner = owner;
		this.callback = downloadCallback;
		this.builder = builder;
	}

	@Override
	public final void onSessionComplete(int sessionId, int errorCode)
	{
		Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
		if (this.callback != null)
			if (errorCode == 0)
			{
				this.callback.onComplete(Integer.valueOf(0),
						this.builder.toString());
			} else
			{
				this.callback.onError(errorCode, null);
			}
		this.owner.resetRetry();
		DownloadUtils.deleteItem(sessionId);
	}
}
