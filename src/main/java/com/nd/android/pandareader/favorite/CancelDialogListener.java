/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed, and calls
 * nothing on the fragment.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	private final BookNoteFragment owner;

	CancelDialogListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
