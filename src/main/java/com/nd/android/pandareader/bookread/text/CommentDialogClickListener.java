/*
 * Dialog button listener whose onClick body is empty, so it takes no action for any button even
 * though it holds the comment activity.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

final class CommentDialogClickListener implements DialogInterface.OnClickListener {
    CommentDialogClickListener(CommentActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final CommentActivity host;
}
