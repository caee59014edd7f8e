/*
 * Closes the dialog, whichever button was pressed, and then calls the owning fragment's
 * onItemDeleted with null.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class BookmarkClearAllConfirmListener implements DialogInterface.OnClickListener {
	BookmarkClearAllConfirmListener(BookmarkFragment owner) {
		this.owner = owner;
	}

	final BookmarkFragment owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// Passes null because onItemDeleted clears every bookmark.
		this.owner.onItemDeleted(null);
	}
}
