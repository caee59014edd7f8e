/*
 * Cancel button handler whose only effect is closing its dialog; nothing is deleted or reloaded.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class BookmarkDeleteCancelListener implements DialogInterface.OnClickListener {
	BookmarkDeleteCancelListener(FavoriteOpenHelper owner) {
		this.owner = owner;
	}

	final FavoriteOpenHelper owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
