/*
 * Handles a choice in the options dialog of one history entry. The dialog is dismissed first, then
 * the chosen index decides what happens to the stored entry.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

import com.nd.android.pandareader.favorite.model.HistoryItem;

final class BookMarkOptionsListener implements android.content.DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;
    private final HistoryItem historyItem;

    BookMarkOptionsListener(FavoriteHistoryFragment fragment, HistoryItem item) {
        this.owner = fragment;
        this.historyItem = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Index 0 opens the entry, 1 shows the operation dialog in mode 0 and 2 shows it in mode
        // 1; any other index does nothing.
        switch (which) {
            case 0:
                FavoriteHistoryFragment.openHistory(owner, historyItem);
                break;
            case 1:
                FavoriteHistoryFragment.showOperationDialog(owner, 0, historyItem);
                break;
            case 2:
                FavoriteHistoryFragment.showOperationDialog(owner, 1, historyItem);
                break;
        }
    }
}
