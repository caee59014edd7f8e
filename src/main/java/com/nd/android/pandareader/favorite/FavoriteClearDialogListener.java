/*
 * Dialog button handler with the same effect as ClearAllConfirmListener: it dismisses the dialog,
 * then runs the fragment's static deleteAllHistory for its owner.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class FavoriteClearDialogListener implements android.content.DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;

    FavoriteClearDialogListener(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FavoriteHistoryFragment.deleteAllHistory(owner);
    }
}
