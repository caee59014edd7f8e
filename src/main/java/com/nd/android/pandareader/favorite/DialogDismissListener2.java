package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

/**
 * Button that only dismisses the dialog.
 */
final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final FavoriteHistoryFragment owner;

    DialogDismissListener2(FavoriteHistoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
