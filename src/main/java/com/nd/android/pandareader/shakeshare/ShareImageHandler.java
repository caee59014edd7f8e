/*
 * Sets the Bitmap carried in a message's obj on the ImageView and ignores msg.what; a null obj
 * clears the image.
 */
package com.nd.android.pandareader.shakeshare;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ShareImageHandler extends Handler {

	private final ImageView imageView;
	
	final ShakeShareActivity activity;
	
	ShareImageHandler(ShakeShareActivity activity, ImageView imageView) {
		// The no-argument Handler constructor binds to the creating thread's looper, so
		// handleMessage runs on that thread.
		super();
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The cast throws ClassCastException if obj is not a Bitmap.
		Bitmap bmp = (Bitmap)msg.obj;
		this.imageView.setImageBitmap(bmp);
	}
	
}
