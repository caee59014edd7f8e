/*
 * Runs on the looper of the thread that created it and sets the delivered Bitmap on the row's
 * image view only if the view's BookTag still holds this handler's position, so a recycled row
 * keeps its newer cover.
 */
package com.nd.android.pandareader.shakeshare;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nd.android.pandareader.bookshelf.BookTag;

final class ObtainedCoverHandler extends Handler {
	final ObtainedBookAdapter loader;

	ObtainedCoverHandler(ObtainedBookAdapter loader, ImageView imageView, int pos) {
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
