/*
 * Runs when a swap animation ends and settles what happens next. If the dragged book is no longer
 * at fromPosition, it queues a move in the reverse direction on the shelf's delayHandler;
 * otherwise it releases the animation lock.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.animation.Animation;

import com.nd.android.pandareaderlib.log.Logger;

final class ShelfSwapAnimationListener implements Animation.AnimationListener {
	private final int fromPosition;
	private final int toPosition;
	final BookShelfDragController shelf;

	ShelfSwapAnimationListener(BookShelfDragController shelf, int fromPosition, int toPosition) {
		this.shelf = shelf;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
	}

	public final void onAnimationStart(Animation animation) {
		Logger.error("animation onAnimationStart");
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		Logger.error("animation onend");
		// Locking on bookViews means the check and the posting cannot overlap other code that
		// holds the same array's lock.
		synchronized (this.shelf.bookViews) {
			if (this.shelf.dragBookIndex != this.fromPosition) {
				// The positions are reversed, e.g. a swap from 3 to 5 queues start 5, end 3.
				// animationLock is left set on this branch; only the else branch clears it.
				ShelfMoveMessage move = new ShelfMoveMessage(this.shelf, (byte) 0);
				move.startPos = this.toPosition;
				move.endPos = this.fromPosition;
				this.shelf.delayHandler.sendMessage(this.shelf.delayHandler.obtainMessage(0, move));
			} else {
				this.shelf.animationLock = false;
			}
		}
	}
}
