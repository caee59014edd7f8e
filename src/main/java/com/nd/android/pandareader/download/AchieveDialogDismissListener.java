/*
 * Dialog click listener whose onClick does nothing, so a button given this listener has no action
 * of its own.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class AchieveDialogDismissListener implements DialogInterface.OnClickListener {
    final DownloadAchieveManager manager;

    AchieveDialogDismissListener(DownloadAchieveManager manager) {
        this.manager = manager;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
