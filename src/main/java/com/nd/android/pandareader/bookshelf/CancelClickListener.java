/*
 * Dialog button handler that hides the soft keyboard attached to the name input field and then
 * cancels the dialog.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final BookshelfFileBrowser owner;
	private final EditText nameInput;

	CancelClickListener(final BookshelfFileBrowser owner, final EditText et) {
		this.owner = owner;
		this.nameInput = et;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The keyboard is hidden before the cancel so it is not left open over the screen behind
		// the dialog.
		AppUtils.hideSoftInput(nameInput);
		dialog.cancel();
	}
}
