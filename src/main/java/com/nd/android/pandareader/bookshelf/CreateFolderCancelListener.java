/*
 * Cancel handler for the new-folder dialog; it only hides the soft keyboard of the name field.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.util.AppUtils;

final class CreateFolderCancelListener implements
		DialogInterface.OnClickListener {
	CreateFolderCancelListener(BookshelfFileBrowser fileBrowser,
			EditText editText) {
		this.fileBrowser = fileBrowser;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppUtils
				.hideSoftInput(editText);
	}

	final BookshelfFileBrowser fileBrowser;

	private final EditText editText;
}
