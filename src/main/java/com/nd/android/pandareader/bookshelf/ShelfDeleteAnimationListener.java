/*
 * Runs when a delete-mode animation ends. It shows the delete badge on both the given item view
 * and the shelf's drag view, and clears the animation from the animated view. It also turns off
 * the cover effect on the drag view's cover and redraws it.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.view.animation.Animation;

import com.nd.android.wscc.R;

final class ShelfDeleteAnimationListener implements Animation.AnimationListener {
	final BookShelfDragController shelf;
	private final View itemView;
	private final View animatedView;

	ShelfDeleteAnimationListener(BookShelfDragController shelf, View itemView, View animatedView) {
		this.shelf = shelf;
		this.itemView = itemView;
		this.animatedView = animatedView;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		this.itemView.findViewById(R.id.shelf_delete).setVisibility(View.VISIBLE);
		// shelf.dragView must still be set when the animation ends, since it is read here and
		// below without a null check.
		this.shelf.dragView.findViewById(R.id.shelf_delete).setVisibility(View.VISIBLE);
		this.animatedView.clearAnimation();
		BookShelfImageView imageView = (BookShelfImageView) this.shelf.dragView.findViewById(R.id.shelf_cover);
		imageView.setEffect(false);
		imageView.invalidate();
	}
}
