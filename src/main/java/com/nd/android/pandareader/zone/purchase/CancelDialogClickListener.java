/*
 * Dialog button handler that cancels the dialog and then has the download menu controller run
 * finishIfChapterActivity, whichever button was pressed.
 */
package com.nd.android.pandareader.zone.purchase;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final DownloadMenuController controller;

    CancelDialogClickListener(DownloadMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        controller.finishIfChapterActivity();
    }
}
