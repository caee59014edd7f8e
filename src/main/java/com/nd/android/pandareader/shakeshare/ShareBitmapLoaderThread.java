/*
 * Loads a cover bitmap for url through the activity's loadCover on a background thread and posts
 * it to the given handler as a message with what 1 and the bitmap as obj. A null bitmap or a null
 * handler means nothing is posted, and any exception is only logged.
 */
package com.nd.android.pandareader.shakeshare;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

final class ShareBitmapLoaderThread extends Thread {

	private final String url;
	
	private final Handler handler;
	
	final ShakeShareActivity activity;
	
	ShareBitmapLoaderThread(ShakeShareActivity activity, String url, Handler handler) {
		super();
		this.activity = activity;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			Bitmap bmp = this.activity.loadCover(url);
			if (bmp != null && this.handler != null) {
				Message msg = handler.obtainMessage(1, bmp);
				handler.sendMessage(msg);
			}
		} catch(Exception ex) {
			Logger.error(ex);
		}
	}

}
