/*
 * Long-click handler for the bookmark list. It reads the FavoriteItem from the row view's tag and
 * asks the fragment to show its operation dialog in mode 2.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookMarkItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final BookMarkFragment fragment;

    BookMarkItemLongClickListener(BookMarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = view.getTag();
        if (obj != null && (obj instanceof FavoriteItem)) {
            FavoriteItem favorite = (FavoriteItem) obj;
            fragment.showOperationDialog(2, favorite);
        }
        // Returning true consumes the long press, even for rows with no bookmark tag, so no item
        // click follows it.
        return true;
    }
}
