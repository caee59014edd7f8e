/*
 * Dialog button listener that dismisses the dialog and then clears the host's searchDialogOpen
 * flag, so the host sees the search dialog as closed.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    DialogDismissClickListener(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.host.searchDialogOpen = false;
    }

    final TextViewerActivity host;
}
