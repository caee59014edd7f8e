/*
 * Appends each text chunk of a loadDocument session, in arrival order, to the StringBuilder that
 * the session-complete handler later passes on.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ChunkListener;

final class DocumentChunkAppender implements ChunkListener
{
	private final StringBuilder builder;

	DocumentChunkAppender(UrlDownloader downloader, StringBuilder builder)
	{
		this.builder = builder;
	}

	@Override
	public final void onChunk(int sessionId, String chunk)
	{
		this.builder.append(chunk);
	}
}
