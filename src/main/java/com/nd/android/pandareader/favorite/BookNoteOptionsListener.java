package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

import com.nd.android.pandareader.favorite.model.BookItem;

final class BookNoteOptionsListener implements DialogInterface.OnClickListener {
	private final BookNoteFragment owner;
	private final BookItem note;

	BookNoteOptionsListener(BookNoteFragment owner, BookItem note) {
		this.owner = owner;
		this.note = note;
	}

	/**
	 * Dismisses first: 0 opens the note as a tap does, 1 and 2 show operation dialogs 0 and 1, and others do
	 * nothing.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
			case 0:
				owner.onNoteClicked(note);
				break;
			case 1:
				owner.showOperationDialog(0, note);
				break;
			case 2:
				owner.showOperationDialog(1, note);
				break;
			default:
				break;
		}
	}
}
