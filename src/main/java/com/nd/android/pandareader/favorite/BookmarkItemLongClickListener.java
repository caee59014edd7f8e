/*
 * Long-press handler for bookmark rows. It reads the FavoriteItem stored as the row view's tag and
 * asks the fragment to show operation dialog 2 for it.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
	BookmarkItemLongClickListener(BookmarkFragment owner) {
		this.owner = owner;
	}

	final BookmarkFragment owner;

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, 
	          long id) {
		Object tag = view.getTag();
		if ((tag != null) && ((tag instanceof FavoriteItem))) {
			FavoriteItem bookmark = (FavoriteItem) tag;
			this.owner.showOperationDialog(2, bookmark);
		}

		// Returns true even when the tag is missing or not a FavoriteItem, so every long press is
		// consumed.
		return true;
	}
}
