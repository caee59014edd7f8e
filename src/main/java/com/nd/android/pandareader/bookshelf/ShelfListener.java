package com.nd.android.pandareader.bookshelf;

/**
 * Notified when the shelf refreshes or its path changes.
 */
public abstract interface ShelfListener {
	public abstract void onRefresh();

	public abstract void onPathChanged(String path);
}
