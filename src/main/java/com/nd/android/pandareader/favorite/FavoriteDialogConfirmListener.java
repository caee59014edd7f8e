/*
 * Dialog button handler that calls the owning fragment's onDestroy directly; unlike the other
 * handlers here, it does not dismiss the dialog itself.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class FavoriteDialogConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;

    FavoriteDialogConfirmListener(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.onDestroy();
    }
}
