/*
 * Stores decoded text for a blocking readString call. Completion appends the text to the caller's
 * builder and sets code 0, while errors set -9 and leave the builder untouched.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.common.ResultMessage;

final class StringResultCallback extends DownloadCallback<String> {

	private final StringBuilder builder;
	private final ProgressListener listener;
	private final ResultMessage message;
	final HttpDownloader owner;

	StringResultCallback(final HttpDownloader owner,
			final StringBuilder builder, final ResultMessage message) {
		this.owner = owner;
		this.listener = null;
		// no progress listener for string requests
		this.builder = builder;
		this.message = message;
	}

	@Override
	public final void onComplete(final String result, final String location) {
		// The text is appended, not assigned, so the builder should be empty when it is passed in.
		builder.append(result);
		message.setCode(0);
	}

	@Override
	public final void onProgress(final int completed) {
		super.onProgress(completed);
		
		if (listener != null) {
			this.listener.onProgress(completed);
		}
	}

	@Override
	public final void onError(final int errorCode, final Exception exception) {
		message.setCode(-9);
	}
}
