/*
 * Status listener for byte downloads; onStatus discards each session id and status.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.StatusListener;

final class NoOpSessionListener implements StatusListener
{
	NoOpSessionListener(UrlDownloader downloader)
	{
	}

	@Override
	public final void onStatus(int sessionId, int status)
	{
	}
}
