/*
 * Starts a drag from a delayed touch message, and only if the long-press flag is still set when
 * the message is handled. It picks the book from the open folder or, by event position, from the
 * shelf's book views. It records the origin, time and page, clears the name-conflict flag and
 * begins the drag.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class ShelfTouchHandler extends Handler {
	final BookShelfDragController shelf;

	ShelfTouchHandler(BookShelfDragController shelf) {
		this.shelf = shelf;
	}

	public final void handleMessage(Message msg) {
		if (this.shelf.longPressed) {
			MotionEvent event = (MotionEvent) msg.obj;
			if (this.shelf.isFolderVisible()) {
				// If no folder book is picked, the message is dropped without starting a drag.
				if (!BookShelfDragController.pickFolderBook(this.shelf, event)) {
					return;
				}
			} else {
				this.shelf.dragBookIndex = BookShelfDragController.findBookIndex(this.shelf, event);
				// -1 means no book lies under the event.
				if (this.shelf.dragBookIndex == -1) {
					return;
				}
				this.shelf.dragView = this.shelf.bookViews[this.shelf.dragBookIndex];
				// The original parent is kept so the view can be added back there if the move ends
				// on another page.
				this.shelf.dragOrigin = (View) this.shelf.dragView.getParent();
			}
			BookShelfDragController.resetMoveState(this.shelf);
			this.shelf.lastTouchTime = System.currentTimeMillis();
			// Compared with the current page when the move animation ends, to choose between
			// placing the book and returning it.
			this.shelf.dragPageIndex = this.shelf.getCurrentPage();
			BookShelfDragController.clearNameConflictShown(this.shelf);
			BookShelfDragController.startDrag(this.shelf, event);
		}
	}
}
