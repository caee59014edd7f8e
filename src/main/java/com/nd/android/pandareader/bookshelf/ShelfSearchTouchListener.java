/*
 * On each touch-down on the search view, it sets isSearchClosing and hides the sort panel, so
 * ShelfFocusListener skips its own hide on the following focus gain. It returns false, so the
 * touch still reaches the view.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class ShelfSearchTouchListener implements View.OnTouchListener {
	ShelfSearchTouchListener(BookShelfActivity activity, View optionsView) {
		this.activity = activity;
		this.optionsView = optionsView;
	}

	final BookShelfActivity activity;
	private final View optionsView;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			activity.isSearchClosing = true;
			activity.hideSortPanel(optionsView);
		}
		return false;
	}
}
