/*
 * Confirm handler for deleting one reading-history entry. It dismisses the dialog, then passes the
 * stored entry and the owning fragment to the fragment's static deleteHistory.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

import com.nd.android.pandareader.favorite.model.HistoryItem;

final class BookMarkDeleteListener implements android.content.DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;
    private final HistoryItem historyItemImage;

    BookMarkDeleteListener(FavoriteHistoryFragment fragment, HistoryItem item) {
        this.owner = fragment;
        this.historyItemImage = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FavoriteHistoryFragment.deleteHistory(owner, historyItemImage);
    }
}
