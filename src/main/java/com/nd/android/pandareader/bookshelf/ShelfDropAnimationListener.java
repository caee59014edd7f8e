/*
 * Runs after a drop animation and swaps the floating drag view for the book view at the dragged
 * file's index. It rebuilds the book views, hides that slot's view, lifts it to where the drag
 * view sits, scales it up, removes the old drag view and makes the slot's view the new drag view.
 * It then ends the drag on the controller and clears pageFlipping.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.nd.android.wscc.R;

final class ShelfDropAnimationListener implements Animation.AnimationListener {
	final BookShelfDragController shelf;

	ShelfDropAnimationListener(BookShelfDragController shelf) {
		this.shelf = shelf;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		if (this.shelf.dragView != null) {
			// The index is looked up from the file tagged on the drag view's cover rather than
			// from a stored position.
			int tag = this.shelf.controller.indexOfFile(((BookTag) this.shelf.dragView.findViewById(R.id.shelf_cover).getTag()).getFile());
			((View) this.shelf.controller.getDraggedView().getParent()).clearAnimation();
			if (this.shelf.dragView != null) {
				this.shelf.initBookViews();
				this.shelf.dragBookIndex = tag;
				if (this.shelf.bookViews == null) {
					this.shelf.initBookViews();
				}
				this.shelf.dragOrigin = (View) this.shelf.bookViews[tag].getParent();
				this.shelf.dragPosition = this.shelf.getViewPosition(this.shelf.bookViews[tag]);
				this.shelf.bookViews[tag].setVisibility(View.INVISIBLE);
				// The drag view's position is read here, before that view is removed from its
				// parent two steps later.
				BookShelfDragController.liftViewTo(this.shelf, this.shelf.bookViews[tag], this.shelf.getViewPosition(this.shelf.dragView));
				BookShelfDragController.scaleUpImmediately(this.shelf.bookViews[tag]);
				((ViewGroup) this.shelf.dragView.getParent()).removeView(this.shelf.dragView);
				this.shelf.dragView = this.shelf.bookViews[tag];
				this.shelf.dragView.setVisibility(View.VISIBLE);
			}
			// Ending the drag and clearing pageFlipping happen only when a drag view existed as
			// this method began.
			this.shelf.controller.endDrag();
			this.shelf.pageFlipping = false;
		}
	}
}
