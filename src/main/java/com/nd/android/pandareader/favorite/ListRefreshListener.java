/*
 * NoteChangeListener that reloads the owning fragment's list through refresh each time a note
 * change is reported.
 */
package com.nd.android.pandareader.favorite;

import com.nd.android.pandareader.favorite.ndview.NoteChangeListener;

final class ListRefreshListener implements NoteChangeListener {
	private final BookNoteFragment owner;

	ListRefreshListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onChanged() {
		owner.refresh();
	}
}
