/*
 * Item click handler for the bookmark list. It takes the FavoriteItem stored as the clicked row
 * view's tag and passes it to the fragment's onItemSelected; rows without such a tag are ignored.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookMarkItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BookMarkFragment fragment;

    BookMarkItemClickListener(BookMarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = view.getTag();
        if (obj != null && (obj instanceof FavoriteItem)) {
            FavoriteItem favorite = (FavoriteItem) obj;
            fragment.onItemSelected(favorite);
        }
    }
}
