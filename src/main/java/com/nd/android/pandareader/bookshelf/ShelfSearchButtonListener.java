/*
 * Search-button handler. It reads the keyword from the search field and posts it to
 * progressHandler as message 1, with the keyword as the message object.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.EditText;

final class ShelfSearchButtonListener implements View.OnClickListener {
	ShelfSearchButtonListener(BookShelfActivity context, EditText editText) {
		this.activity = context;
		this.searchEdit = editText;
	}

	final BookShelfActivity activity;
	private final EditText searchEdit;

	@Override
	public final void onClick(View arg0) {
		String keyword = searchEdit.getText().toString();
		activity.progressHandler.sendMessage(activity.progressHandler.obtainMessage(1, keyword));
	}
}
