/*
 * Finishes a move animation. If dragBookIndex is not 10001 and the shelf still shows the page
 * where the drag began, the book is placed in its slot and cover effects are reset on every
 * non-null book view. Otherwise the drag view goes back to the parent it came from. Either way the
 * drag state is cleared and the controller is notified.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class ShelfMoveAnimationListener implements Animation.AnimationListener {
	final BookShelfDragController shelf;

	ShelfMoveAnimationListener(BookShelfDragController shelf) {
		this.shelf = shelf;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		if (this.shelf.dragBookIndex != 10001 && this.shelf.getCurrentPage() == this.shelf.dragPageIndex) {
			BookShelfDragController.placeBookInSlot(this.shelf, this.shelf.dragBookIndex);
			for (int i = 0; i < this.shelf.bookViews.length; i++) {
				if (this.shelf.bookViews[i] != null) {
					BookShelfDragController.resetCoverEffect(this.shelf.bookViews[i]);
				}
			}
		} else {
			BookShelfDragController.resetCoverEffect(this.shelf.dragView);
			this.shelf.container.removeView(this.shelf.dragView);
			((ViewGroup) this.shelf.dragOrigin).addView(this.shelf.dragView);
		}
		// Together with -1 in dragBookIndex, a null dragView marks that no drag is active;
		// ShelfTouchHandler also uses -1 to mean no book was found.
		this.shelf.dragView = null;
		this.shelf.dragBookIndex = -1;
		this.shelf.controller.notifyDataChanged();
	}
}
