/*
 * Dialog button listener that closes the dialog on any click and leaves the owning fragment
 * untouched.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private final BookNoteFragment owner;

	DismissDialogListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// 缺省就是dismiss
		dialog.dismiss();
	}
}
