/*
 * Turns a finished byte download into an XML DOM document before handing it to the wrapped
 * callback. Errors pass straight through to that callback, while progress reaches only the base
 * class.
 */
package com.nd.android.pandareader.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.http.BytesHolder;

import org.w3c.dom.Document;

final class DocumentParseCallback extends DownloadCallback<BytesHolder> {

	private final DownloadCallback<Document> callback;
	final HttpDownloader owner;

	DocumentParseCallback(final HttpDownloader owner,
			final DownloadCallback<Document> callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onComplete(final BytesHolder result, final String location) {
		byte[] bytes = result.getBytes();
		// With null bytes the callback receives a null document, as when parsing fails.
		if (bytes != null) {
			BufferedInputStream stream = new BufferedInputStream(new ByteArrayInputStream(bytes));
			Document document = null;
			// Any throwable from parsing is logged and swallowed, so the callback gets a null
			// document instead of an exception.
			try {
				document = HttpDownloader.parseXml(stream);
			} catch (Throwable e) {
				Logger.error(e);
			}
			// The location string is forwarded unchanged in both branches.
			callback.onComplete(document, location);
		} else {
			callback.onComplete(null, location);
		}
	}

	@Override
	public final void onProgress(final int completed) {
		super.onProgress(completed);
	}

	@Override
	public final void onError(final int errorCode, final Exception exception) {
		// Keeps the original error code and exception rather than mapping them.
		callback.onError(errorCode, exception);
	}
}
