/*
 * Appends each text chunk from a file download session to a builder, which DownloadFinishCallback
 * later passes to the callback as the location string.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.DataListener;

final class TextChunkCollector implements DataListener {

	private final StringBuilder builder;
	final HttpDownloader owner;

	TextChunkCollector(final HttpDownloader owner, final StringBuilder builder) {
		this.owner = owner;
		this.builder = builder;
	}

	@Override
	public final void onData(final int id, final String text) {
		builder.append(text);
	}
}
