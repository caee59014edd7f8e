/*
 * Adapts an asynchronous byte download to the holder and status message that a blocking caller
 * waits on. Completion copies the bytes and sets code 0, errors set -9, and progress is also
 * forwarded to an optional listener.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.net.http.BytesHolder;

final class ByteResultCallback extends DownloadCallback<BytesHolder> {

	private final BytesHolder result;
	private final ProgressListener listener;
	private final ResultMessage message;
	final HttpDownloader owner;

	ByteResultCallback(final HttpDownloader owner,
			final ProgressListener listener, final BytesHolder result,
			final ResultMessage message) {
		this.owner = owner;
		this.listener = listener;
		this.result = result;
		this.message = message;
	}

	@Override
	public final void onComplete(final BytesHolder result, final String location) {
		// Copies into the holder the caller created, because the caller reads the bytes from that
		// object and not from the engine's.
		ByteResultCallback.this.result.setBytes(result.getBytes());
		message.setCode(0);
	}

	@Override
	public final void onProgress(final int completed) {
		super.onProgress(completed);
		if (listener != null) {
			listener.onProgress(completed);
		}
	}

	@Override
	public final void onError(final int errorCode, final Exception exception) {
		// The error code and exception are dropped, so callers see only -9.
		message.setCode(-9);
	}
}
