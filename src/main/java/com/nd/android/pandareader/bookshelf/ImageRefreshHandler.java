/*
 * When a message arrives, redraws the image view's cover only while its pressed flag is set;
 * messages after release do nothing.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

final class ImageRefreshHandler extends Handler {
	final BookShelfImageView imageView;

	ImageRefreshHandler(BookShelfImageView imageView) {
		this.imageView = imageView;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.imageView.pressed) {
			this.imageView.refreshCover();
			this.imageView.invalidate();
		}
	}
}
