/*
 * Handler for a bookmark options list that dismisses the dialog, then acts on the chosen index.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookmarkOptionsClickListener implements DialogInterface.OnClickListener {
	BookmarkOptionsClickListener(FavoriteOpenHelper owner, FavoriteItem bookmark) {
		this.owner = owner;
		this.bookmark = bookmark;
	}

	final FavoriteOpenHelper owner;

    private final FavoriteItem bookmark;

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Index 0 opens the bookmark through onItemSelected, and indexes 1 and 2 open operation
		// dialogs 0 and 1. Any other index only closes the dialog.
		switch (which) {
		case 0: {
			this.owner.onItemSelected(this.bookmark);
			break;
		}

		case 1: {
			this.owner.showOperationDialog(0, this.bookmark);
			break;
		}

		case 2: {
			this.owner.showOperationDialog(1, this.bookmark);
			break;
		}
		}
	}
}
