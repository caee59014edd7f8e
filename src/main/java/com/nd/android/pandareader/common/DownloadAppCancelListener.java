/*
 * Dialog button handler that dismisses the dialog, then finishes the DownloadAppDialogActivity it
 * was built with, leaving the download untouched, unlike the confirm handler.
 */
package com.nd.android.pandareader.common;

import android.content.DialogInterface;

final class DownloadAppCancelListener implements DialogInterface.OnClickListener {
    final DownloadAppDialogActivity activity;

    DownloadAppCancelListener(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
