/*
 * Cancel handler that only dismisses its dialog, leaving bookmark data and the owner's list
 * unchanged.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class BookmarkDeleteAllCancelListener implements DialogInterface.OnClickListener {
	BookmarkDeleteAllCancelListener(FavoriteOpenHelper owner) {
		this.owner = owner;
	}

	final FavoriteOpenHelper owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
