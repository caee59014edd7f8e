/*
 * Loads one cover off the UI thread by calling loadThumbnail on a ShareListAdapter with the path
 * and size mode it was given, and posts a non-null result to the handler as message 1.
 */
package com.nd.android.pandareader.shakeshare;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class SharedCoverThread extends Thread {
	final ShareListAdapter loader;

	SharedCoverThread(ShareListAdapter loader, String url, int sizeMode,
			Handler handler) {
		this.loader = loader;

		this.path = url;
		this.sizeMode = sizeMode;
		this.handler = handler;
	}

	private final String path;
	private final int sizeMode;
	private final Handler handler;

	public final void run() {
		Bitmap bitmap = loader.loadThumbnail(path, sizeMode);
		if (bitmap != null) {
			Message msg = handler.obtainMessage(1, bitmap);
			handler.sendMessage(msg);
		}
	}
}
