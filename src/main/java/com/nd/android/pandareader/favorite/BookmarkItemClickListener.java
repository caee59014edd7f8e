/*
 * Forwards a tap on a bookmark row to the owning fragment, which opens the detail screen for the
 * row's tagged bookmark.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	BookmarkItemClickListener(BookmarkFragment owner) {
		this.owner = owner;
	}

	final BookmarkFragment owner;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's tag must be a FavoriteItem; rows without one are ignored.
		Object tag = view.getTag();
		if ((tag != null) && ((tag instanceof FavoriteItem))) {
			FavoriteItem bookmark = (FavoriteItem) tag;
			// The fragment starts the detail activity only while its activity reference is
			// non-null; otherwise the tap does nothing.
			this.owner.onItemSelected(bookmark);
		}
	}
}
