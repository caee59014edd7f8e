/*
 * Keeps the owning history fragment. On any button index it closes the dialog it belongs to and
 * does not call back into the fragment.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

/**
 * Button that only dismisses the dialog.
 */
final class HistoryClearAllCancelListener implements DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;

    HistoryClearAllCancelListener(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
