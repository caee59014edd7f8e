/*
 * Dialog button handler that dismisses its dialog, then passes its stored bookmark to the owner's
 * onItemLongPressed. In BookmarkFragment, that call marks this one bookmark deleted and reloads
 * the list.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookmarkDeleteClickListener implements DialogInterface.OnClickListener {
	BookmarkDeleteClickListener(FavoriteOpenHelper owner, FavoriteItem bookmark) {
		this.owner = owner;
		this.bookmark = bookmark;
	}

	final FavoriteOpenHelper owner;

    private final FavoriteItem bookmark;

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		this.owner.onItemLongPressed(this.bookmark);
	}
}
