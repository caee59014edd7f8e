/*
 * Long-press handler for the note list that shows operation dialog 4 for the BookItem tagged on
 * the pressed row.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.model.BookItem;

/**
 * 笔记ItemLongClick
 */
final class NoteLongClickListener implements AdapterView.OnItemLongClickListener {

	private final BookNoteFragment owner;

	NoteLongClickListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true marks the long press as consumed even when the row has no BookItem tag,
		// so no item click follows it.
		boolean result = true;
		Object object = view.getTag();
		if (object != null && object instanceof BookItem) {
			BookItem noteData = (BookItem) object;
			owner.showOperationDialog(4, noteData);
		}
		return result;
	}
}
