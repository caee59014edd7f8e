/*
 * Cancel handler for a history dialog; it only dismisses the dialog and does nothing with the
 * fragment it holds.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class BookMarkDismissListener implements android.content.DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;

    BookMarkDismissListener(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
