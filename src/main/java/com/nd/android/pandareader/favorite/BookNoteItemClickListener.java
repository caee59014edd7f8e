/*
 * Tap handler for the note list: it reads the BookItem stored as the tapped row's tag and routes
 * it according to the fragment's edit mode.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.model.BookItem;

/**
 * 笔记ItemClick
 */
final class BookNoteItemClickListener implements AdapterView.OnItemClickListener {

	private final BookNoteFragment owner;

	BookNoteItemClickListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = view.getTag();
		// Rows whose tag is null or not a BookItem are ignored; instanceof is already false for
		// null.
		if (object != null && object instanceof BookItem) {
			BookItem noteData = (BookItem) object;
			
			// In edit mode a tap shows operation dialog 3 instead of opening the note.
			if (owner.editMode) {
				owner.showOperationDialog(3, noteData);
			} else {
				owner.onNoteClicked(noteData);
			}
		}
	}
}
