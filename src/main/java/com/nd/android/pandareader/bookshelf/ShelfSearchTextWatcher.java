/*
 * Copies the search field's text into activity.searchText after every edit, where the other shelf
 * listeners read the current keyword. The other two callbacks do nothing.
 */
package com.nd.android.pandareader.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

final class ShelfSearchTextWatcher implements TextWatcher {
	ShelfSearchTextWatcher(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void afterTextChanged(Editable s) {
		activity.searchText = s.toString();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
