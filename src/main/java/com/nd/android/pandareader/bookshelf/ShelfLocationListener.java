/*
 * One-shot layout listener. After the next global layout it unregisters itself and writes the
 * anchor view's screen coordinates into activity.shelfLocation. With a null anchor it stays
 * registered and does nothing.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.view.ViewTreeObserver;

final class ShelfLocationListener implements ViewTreeObserver.OnGlobalLayoutListener {
	ShelfLocationListener(BookShelfActivity context, View locationAnchor) {
		this.activity = context;
		this.anchorView = locationAnchor;
	}

	final BookShelfActivity activity;
	private final View anchorView;

	@Override
	public final void onGlobalLayout() {
		if (anchorView != null) {
			anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			anchorView.getLocationOnScreen(activity.shelfLocation);
		}
	}
}
