/*
 * The contract between the shelf drag logic and its host. It covers lookups by file, the item
 * width and the dragged view, reordering by move, swap and set position, and the edit-mode and
 * end-of-drag signals.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import java.io.File;

public abstract interface ShelfController {
	/**
	 * ShelfDropAnimationListener uses the result directly as an index into the shelf's bookViews,
	 * so it must be a valid index there.
	 */
	public abstract int indexOfFile(File bookFile);

	public abstract void moveItem(int fromPosition, int toPosition);

	public abstract void addItemView(View view);

	public abstract boolean isEditMode();

	public abstract void notifyDataChanged();

	public abstract void setPosition(int startPosition, int endPosition);

	public abstract BookShelfTableLayout getTableLayout();

	/**
	 * Reports whether a swap of the given positions is allowed.
	 */
	public abstract boolean canSwap(int fromPosition, int toPosition);

	public abstract View getDraggedView();

	public abstract void swapPosition(int startPosition, int endPosition);

	public abstract void endDrag();

	public abstract int getItemWidth();
}
