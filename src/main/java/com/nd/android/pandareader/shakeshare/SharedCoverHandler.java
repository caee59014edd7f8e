/*
 * Delivers covers loaded for a ShareListAdapter on its creating thread's looper, setting the
 * Bitmap only while the image view's BookTag still holds this handler's position, so stale covers
 * are dropped.
 */
package com.nd.android.pandareader.shakeshare;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nd.android.pandareader.bookshelf.BookTag;

final class SharedCoverHandler extends Handler {
	final ShareListAdapter loader;

	SharedCoverHandler(ShareListAdapter loader, ImageView imageView, int pos) {
		this.loader = loader;

		this.imageView = imageView;
		this.position = pos;
	}

	private final ImageView imageView;
	private final int position;

	@Override
	public final void handleMessage(Message message) {
		Object tag = imageView.getTag();

		if (tag != null && tag instanceof BookTag
				&& ((BookTag) tag).getPosition() == position) {
			imageView.setImageBitmap((Bitmap) message.obj);
		}
	}
}
