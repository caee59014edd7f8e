/*
 * Dialog listener that reloads the owning fragment's list through refresh on any click and does
 * not dismiss the dialog itself.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class ReloadDialogListener implements DialogInterface.OnClickListener {
	private final BookNoteFragment owner;

	ReloadDialogListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.refresh();
	}
}
