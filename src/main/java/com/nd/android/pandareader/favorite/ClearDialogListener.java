/*
 * Dialog button listener that dismisses the dialog and then has the owning fragment run
 * insertFromArguments, whichever button fired it.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class ClearDialogListener implements DialogInterface.OnClickListener {
	private final BookNoteFragment owner;

	ClearDialogListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.insertFromArguments();
	}
}
