/*
 * Appends each text chunk of a file download to the StringBuilder that TextSessionCompleteHandler
 * later passes to the callback.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ChunkListener;

final class ResponseTextAppender implements ChunkListener
{
	private final StringBuilder builder;

	ResponseTextAppender(UrlDownloader downloader, StringBuilder builder)
	{
		this.builder = builder;
	}

	@Override
	public final void onChunk(int sessionId, String chunk)
	{
		this.builder.append(chunk);
	}
}
