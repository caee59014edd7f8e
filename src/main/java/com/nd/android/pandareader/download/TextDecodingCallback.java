/*
 * Decodes a finished byte download into a String in the given charset and passes it, with the
 * location, to the wrapped callback. It falls back to UTF-8 when the charset is null or empty.
 * Errors are forwarded unchanged.
 */
package com.nd.android.pandareader.download;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.http.BytesHolder;

final class TextDecodingCallback extends DownloadCallback<BytesHolder> {

	private final String charset;
	private final DownloadCallback<String> callback;
	final HttpDownloader owner;

	TextDecodingCallback(final HttpDownloader owner, final String charset,
			final DownloadCallback<String> callback) {
		this.owner = owner;
		this.charset = charset;
		this.callback = callback;
	}

	@Override
	public final void onComplete(final BytesHolder result, final String location) {
		byte[] bytes = result.getBytes();
		// The text stays null when the bytes are null or decoding throws; onComplete is still
		// called with null.
		String text = null;
		if (bytes != null) {
			try {
				// A zero-length array decodes to an empty string, not null; an unsupported charset
				// name throws and is logged.
				text = new String(bytes, TextUtils.isEmpty(charset) ? "UTF-8" : charset);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		if (callback != null) {
			callback.onComplete(text, location);
		}
	}

	@Override
	public final void onError(final int errorCode, final Exception exception) {
		if (callback != null) {
			// The original code and exception are kept when the error is passed on.
			callback.onError(errorCode, exception);
		}
	}
}
