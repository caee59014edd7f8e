/*
 * Confirm handler of the clear-all-history dialog. It dismisses the dialog, then calls the
 * fragment's static deleteAllHistory with that fragment.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class ClearAllConfirmListener implements android.content.DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;

    ClearAllConfirmListener(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FavoriteHistoryFragment.deleteAllHistory(owner);
    }
}
