/*
 * Ends the session that loadDocument starts. It first calls the transfer listener's onStart. On
 * error code 0 it then gives the callback the filled session buffer and the collected text;
 * otherwise it gives the error code. It finishes by resetting retry state and deleting the session
 * item.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ResponseBuffer;
import com.nd.net.http.SessionCompleteListener;

final class DetailedSessionCompleteHandler implements SessionCompleteListener
{
	private final UrlDownloader owner;
	private final DownloadCallback callback;

	private final StringBuilder builder;
	private final TransferListener listener;
	private final ResponseBuffer response;

	DetailedSessionCompleteHandler(UrlDownloader owner,
			TransferListener listener, DownloadCallback callback,
			ResponseBuffer responseBuffer, StringBuilder builder)
	{
		this.owner = owner;
		this.listener = listener;
		this.callback = callback;
		this.builder = builder;
		this.response = responseBuffer;
	}

	@Override
	public final void onSessionComplete(int sessionId, int errorCode)
	{
		// The listener and the callback are both optional, and each is checked for null on its
		// own.
		if (this.listener != null)
		{
			this.listener.onStart();
		}
		if (this.callback != null)
		{
			if (errorCode == 0)
			{

				this.callback
						.onComplete(this.response, this.builder.toString());
			} else
			{
				this.callback.onError(errorCode, null);
			}
		}
		this.owner.resetRetry();

		DownloadUtils.deleteItem(sessionId);
	}
}
