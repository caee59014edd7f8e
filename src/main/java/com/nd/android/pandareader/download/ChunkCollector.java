/*
 * Appends each text chunk a byte download session delivers to a shared builder, which the finish
 * callback later passes on as the location string.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.DataListener;

final class ChunkCollector implements DataListener {

	private final StringBuilder arr;
	final HttpDownloader owner;

	ChunkCollector(final HttpDownloader owner, final StringBuilder arr) {
		this.owner = owner;
		this.arr = arr;
	}

	@Override
	public final void onData(final int id, final String text) {
		arr.append(text);
	}
}
