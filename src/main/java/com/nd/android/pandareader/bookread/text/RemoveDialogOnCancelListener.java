/*
 * Cancel listener that calls removeDialog on the host with the stored id, so the activity drops
 * its managed instance of that dialog and builds a new one the next time it is shown.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

final class RemoveDialogOnCancelListener implements DialogInterface.OnCancelListener {
    RemoveDialogOnCancelListener(TextViewerActivity activity, int dialogId) {
        this.host = activity;
        this.dialogId = dialogId;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.host.removeDialog(this.dialogId);
    }

    private final int dialogId;
    final TextViewerActivity host;
}
