/*
 * Click handler for the file operation dialog: both choices dismiss that dialog, and choice 0 also
 * opens the delete confirmation through DownloadAchieveManager.showDeleteDialog.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class AchieveDeleteCancelListener implements DialogInterface.OnClickListener {
    final DownloadAchieveManager manager;

    AchieveDeleteCancelListener(DownloadAchieveManager manager) {
        this.manager = manager;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // which is the chosen item index, so any other value, including the negative button codes,
        // only dismisses.
        if (which == 0) {
            manager.fileOperationDialog.dismiss();
            DownloadAchieveManager.showDeleteDialog(manager);
        } else {
            manager.fileOperationDialog.dismiss();
        }
    }
}
