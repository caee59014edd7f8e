/*
 * Dialog button handler that asks the owner to refresh. Unlike the other listeners here, it does
 * not dismiss the dialog itself.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class BookmarkRefreshClickListener implements DialogInterface.OnClickListener {
	BookmarkRefreshClickListener(FavoriteOpenHelper owner) {
		this.owner = owner;
	}

	final FavoriteOpenHelper owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.refresh();
	}
}
