/*
 * Carries a start and end slot as a message object from ShelfSwapAnimationListener to the shelf's
 * delayHandler.
 */
package com.nd.android.pandareader.bookshelf;

final class ShelfMoveMessage {
	public int startPos;
	public int endPos;
	final BookShelfDragController shelf;

	private ShelfMoveMessage(BookShelfDragController shelf) {
		this.shelf = shelf;
	}

	ShelfMoveMessage(BookShelfDragController shelf, byte b) {
		this(shelf);
	}
}
