package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

/**
 * A tap on a text block of the page answers like a tap on the page (callback 11), which the page
 * itself leaves to the text views.
 */
final class ClickHandler implements View.OnClickListener {
	final ComposeLayerView view;

	ClickHandler(ComposeLayerView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.sendCallback(11);
	}
}
