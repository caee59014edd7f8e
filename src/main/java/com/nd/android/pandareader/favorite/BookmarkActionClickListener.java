/*
 * Dialog button handler that dismisses its dialog and passes its stored bookmark to the owner's
 * onItemDeleted. In BookmarkFragment, that call marks every bookmark deleted, not only this one.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookmarkActionClickListener implements DialogInterface.OnClickListener {
	BookmarkActionClickListener(FavoriteOpenHelper owner, FavoriteItem bookmark) {
		this.owner = owner;
		this.bookmark = bookmark;
	}

	final FavoriteOpenHelper owner;

    private final FavoriteItem bookmark;

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		this.owner.onItemDeleted(this.bookmark);
	}
}
