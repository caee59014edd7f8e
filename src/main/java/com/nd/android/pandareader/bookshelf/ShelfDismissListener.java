/*
 * Dialog button handler that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

final class ShelfDismissListener implements DialogInterface.OnClickListener {

	ShelfDismissListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
	}
}
