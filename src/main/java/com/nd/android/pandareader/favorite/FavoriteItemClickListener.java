/*
 * Item click handler for the history list. It reads the HistoryItem stored as the clicked row's
 * view tag and opens it through the fragment's static openHistory; rows without such a tag are
 * ignored.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.model.HistoryItem;

final class FavoriteItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FavoriteHistoryFragment owner;

    FavoriteItemClickListener(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = view.getTag();
        if (obj != null && (obj instanceof HistoryItem)) {
            HistoryItem history = (HistoryItem) obj;
            FavoriteHistoryFragment.openHistory(owner, history);
        }
    }
}
