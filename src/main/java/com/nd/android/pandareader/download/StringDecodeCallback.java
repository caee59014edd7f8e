/*
 * Decodes downloaded bytes into a String before passing them to a wrapped callback, and forwards
 * errors unchanged. An empty charset falls back to UTF-8, and decoding failures are logged.
 */
package com.nd.android.pandareader.download;

import android.text.TextUtils;

import com.nd.net.http.ResponseBuffer;
import com.nd.android.pandareaderlib.log.Logger;

final class StringDecodeCallback extends DownloadCallback {
	private final DownloadCallback callback;
	private final String charset;

	StringDecodeCallback(UrlDownloader downloader, String charset, DownloadCallback callback) {
		this.charset = charset;
		this.callback = callback;
	}

	@Override
	public final void onComplete(Object value, String text) {
		byte[] bytes = ((ResponseBuffer) value).getBytes();
		String decoded = null;
		// With null bytes, or a failed decode such as an unknown charset name, the wrapped
		// callback still gets onComplete, with a null string.
		if (bytes != null) {
			try {
				String charsetName = this.charset;
				if (TextUtils.isEmpty(this.charset)) {
					charsetName = "UTF-8";
				}

				decoded = new String(bytes, charsetName);
			} catch (Exception exception) {
				Logger.error(exception);
			}
		}

		if (this.callback != null) {
			this.callback.onComplete(decoded, text);
		}

	}

	@Override
	public final void onError(int code, Exception exception) {
		if (this.callback != null) {
			this.callback.onError(code, exception);
		}

	}
}
