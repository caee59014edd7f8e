/*
 * Every message, whatever its what or obj, triggers one setPageIdle call for the held drag
 * controller.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the drag state on the handler's thread.
 */
final class ShelfPageIdleHandler extends Handler {
	final BookShelfDragController shelf;

	ShelfPageIdleHandler(BookShelfDragController shelf) {
		this.shelf = shelf;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		BookShelfDragController.setPageIdle(this.shelf);
	}
}
