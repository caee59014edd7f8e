/*
 * Starts a drag on the grid view, using its drag bitmap and last touch point as read at run time.
 */
package com.nd.android.pandareader.bookshelf;

final class DragStartRunnable implements Runnable {
	final BookShelfDragGridView view;

	DragStartRunnable(BookShelfDragGridView view) {
		this.view = view;
	}

	public void run() {
		this.view.startDrag(this.view.dragBitmap, this.view.lastX, this.view.lastY);
	}
}
