/*
 * Routes list taps to BookshelfFileBrowser.openItem, except that a tap right after a long press
 * only clears longPressed, and taps are ignored while busy is set.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.AdapterView;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {
	final BookshelfFileBrowser owner;

	FileListItemClickListener(final BookshelfFileBrowser owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (owner.longPressed) {
			owner.longPressed = false;
			return;
		} else if (owner.busy) {
			return;
		} else {
			// -1 marks that no entry is long-pressed; the delete and rename paths treat it as out
			// of range.
			owner.longPressPosition = -1;
			BookshelfFileBrowser.openItem(owner, position);
		}
	}
}
