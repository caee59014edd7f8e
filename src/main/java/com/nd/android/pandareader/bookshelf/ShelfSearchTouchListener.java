package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class ShelfSearchTouchListener implements View.OnTouchListener {
	ShelfSearchTouchListener(BookShelfActivity context, View search) {
		this.activity = context;
		this.searchView = search;
	}

	final BookShelfActivity activity;
	private final View searchView;

	@Override
	public final boolean onTouch(View arg0, MotionEvent event) {
		// Only the first touch down starts search; isSearchClosing tells the focus listener not to
		// prepare the field twice.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			activity.isSearchClosing = true;
			activity.hideSortPanel(searchView);
		}
		return false;
	}
}
