/*
 * Hides the sort panel when the search field gains focus, unless isSearchClosing is set. On focus
 * loss it always shows the panel again and resets focus.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

final class ShelfFocusListener implements View.OnFocusChangeListener {
	ShelfFocusListener(BookShelfActivity context, View search) {
		this.activity = context;
		this.searchView = search;
	}

	final BookShelfActivity activity;
	private final View searchView;

	@Override
	public final void onFocusChange(View ctrl, boolean hasFocus) {
		if (hasFocus && !activity.isSearchClosing) {
			activity.hideSortPanel(searchView);
		} else if (!hasFocus) {
			activity.showSortPanel(searchView, true);
			activity.resetFocus();
		}
	}
}
