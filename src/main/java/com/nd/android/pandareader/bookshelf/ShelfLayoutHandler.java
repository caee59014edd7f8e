/*
 * Ends the shelf's drag whatever message arrives, so posting to this handler defers endDrag to its
 * looper.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

final class ShelfLayoutHandler extends Handler {
	final BookShelfDragController shelf;

	ShelfLayoutHandler(BookShelfDragController shelf) {
		this.shelf = shelf;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.shelf.endDrag();
	}
}
