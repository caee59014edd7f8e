/*
 * Handles the confirm dialog: dismisses it, and for choice 0 or 1 closes the menu and fires the
 * selection end callback or the shelf action, then calls finishIfChapterActivity in every case.
 */
package com.nd.android.pandareader.zone.purchase;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final DownloadMenuController controller;

    ConfirmDialogClickListener(DownloadMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which holds a list item index here; standard button ids are negative and match neither
        // case, so they only dismiss and finish.
        switch (which) {
            case 0:
                controller.dismissMenu();
                if (controller.selectionCallback != null) {
                    controller.selectionCallback.onEnd();
                }
                break;
            case 1:
                controller.dismissMenu();
                if (controller.shelfCallback != null) {
                    controller.shelfCallback.onAction();
                }
        }

        controller.finishIfChapterActivity();
    }
}
