/*
 * Click handler that calls its fragment's hide with false and then empties the fragment's input
 * text.
 */
package com.nd.android.pandareader.zone.search;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final SearchFragment owner;

	DismissClickListener(final SearchFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(final View v) {
		owner.hide(false);
		owner.setInputText("");
	}

}
