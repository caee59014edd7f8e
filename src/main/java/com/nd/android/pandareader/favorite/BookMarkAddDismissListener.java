/*
 * Negative-button handler of the delete-all-bookmarks dialog; it only dismisses the dialog, so the
 * bookmarks stay as they are.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

final class BookMarkAddDismissListener implements android.content.DialogInterface.OnClickListener {
    final BookMarkFragment fragment;

    BookMarkAddDismissListener(BookMarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
