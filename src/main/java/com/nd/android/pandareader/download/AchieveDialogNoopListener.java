/*
 * Dialog click listener with an empty onClick, for a dialog button that should do nothing beyond
 * what the dialog itself does.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class AchieveDialogNoopListener implements DialogInterface.OnClickListener {
    final DownloadAchieveManager manager;

    AchieveDialogNoopListener(DownloadAchieveManager manager) {
        this.manager = manager;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
