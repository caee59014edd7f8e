/*
 * Long-click handler for the history list; the row's HistoryItem tag goes to the fragment's static
 * showOperationDialog in mode 2.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.model.HistoryItem;

final class FavoriteItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final FavoriteHistoryFragment owner;

    FavoriteItemLongClickListener(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = view.getTag();
        if (obj != null && (obj instanceof HistoryItem)) {
            HistoryItem history = (HistoryItem) obj;
            FavoriteHistoryFragment.showOperationDialog(owner, 2, history);
        }
        // Returning true consumes the press even when the tag is missing, so the item click does
        // not also fire.
        return true;
    }
}
