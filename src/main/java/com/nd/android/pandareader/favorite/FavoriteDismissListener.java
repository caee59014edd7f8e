/*
 * Dialog button handler that only dismisses the dialog; the stored fragment is left alone.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class FavoriteDismissListener implements DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;

    FavoriteDismissListener(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
