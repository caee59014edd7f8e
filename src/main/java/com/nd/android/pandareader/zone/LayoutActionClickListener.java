/*
 * Forwards a click to the layout's book store listener, doing nothing when none is set.
 */
package com.nd.android.pandareader.zone;

import android.view.View;

final class LayoutActionClickListener implements View.OnClickListener {
	LayoutActionClickListener(BookStoreLayout layout) {
		this.layout = layout;
	}

	final BookStoreLayout layout;

	@Override
	public final void onClick(View v) {
		if (layout.onBookStoreListener != null) {
			layout.onBookStoreListener.onAction();
		}
	}
}
