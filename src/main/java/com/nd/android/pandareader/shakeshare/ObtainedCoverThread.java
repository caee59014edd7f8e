/*
 * Loads one cover off the UI thread through the adapter's loadThumbnail with size mode 1, the
 * default cover size, and posts a non-null result to the handler as message 1; a failed load sends
 * nothing.
 */
package com.nd.android.pandareader.shakeshare;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ObtainedCoverThread extends Thread {
	final ObtainedBookAdapter loader;

	ObtainedCoverThread(ObtainedBookAdapter loader, String url, Handler handler) {
		this.loader = loader;

		this.url = url;
		this.sizeMode = 1;
		this.handler = handler;
	}

	private final String url;
	private final int sizeMode;
	private final Handler handler;

	public final void run() {
		Bitmap bitmap = loader.loadThumbnail(url, sizeMode);
		if (bitmap != null) {
			Message msg = handler.obtainMessage(1, bitmap);
			handler.sendMessage(msg);
		}
	}
}
