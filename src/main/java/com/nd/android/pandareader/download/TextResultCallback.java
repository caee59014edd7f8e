/*
 * Receives the decoded text for readString. On completion it appends the String value to the
 * caller's StringBuilder and sets result code 0. Any error sets code -9 and leaves the builder
 * untouched, so readString then returns an empty string.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.common.ResultMessage;

final class TextResultCallback extends DownloadCallback {
	private final ProgressListener progressListener;
	private final StringBuilder builder;
	private final ResultMessage result;

	TextResultCallback(UrlDownloader downloader, StringBuilder builder, ResultMessage result) {
		this.progressListener = null;
		this.builder = builder;
		this.result = result;
	}

	@Override
	public final void onComplete(Object value, String text) {
		this.builder.append((String) value);
		this.result.setCode(0);
	}

	@Override
	public final void onProgress(int sessionId) {
		super.onProgress(sessionId);
		if (this.progressListener != null) {
			this.progressListener.onProgress(sessionId);
		}
	}

	@Override
	public final void onError(int code, Exception exception) {
		this.result.setCode(-9);
	}
}
