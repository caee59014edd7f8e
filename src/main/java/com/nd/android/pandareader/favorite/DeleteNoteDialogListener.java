/*
 * Dialog button listener bound to one note: it dismisses the dialog and then passes that note to
 * the fragment's addItem, whichever button fired it.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

import com.nd.android.pandareader.favorite.model.BookItem;

final class DeleteNoteDialogListener implements DialogInterface.OnClickListener {
	private final BookNoteFragment owner;
	private final BookItem note;

	DeleteNoteDialogListener(BookNoteFragment owner, BookItem note) {
		this.owner = owner;
		this.note = note;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.addItem(note);
	}
}
