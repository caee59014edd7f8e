package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes a delayed swap: moves the two books, then tells the controller the positions offset by
 * the current page.
 */
final class ShelfScrollHandler extends Handler {
	final BookShelfDragController shelf;

	ShelfScrollHandler(BookShelfDragController instance) {
		this.shelf = instance;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ShelfMoveMessage data = (ShelfMoveMessage) msg.obj;
		BookShelfDragController.shiftBooks(this.shelf, data.startPos, data.endPos);
		// Positions are page-relative, so current page times the books on a page (getItemWidth)
		// turns them into absolute ones.
		this.shelf.controller.setPosition(data.startPos + (this.shelf.getCurrentPage() * this.shelf.controller.getItemWidth()),
				data.endPos + (this.shelf.getCurrentPage() * this.shelf.controller.getItemWidth()));
		// Clearing the lock lets the next swap animation start.
		this.shelf.animationLock = false;
	}
}
