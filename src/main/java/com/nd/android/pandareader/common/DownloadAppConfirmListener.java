package com.nd.android.pandareader.common;

import android.content.DialogInterface;

final class DownloadAppConfirmListener implements DialogInterface.OnClickListener {
    final DownloadAppDialogActivity activity;

    DownloadAppConfirmListener(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The download for the activity's downloadId is cancelled before the dialog closes.
        // Finishing also closes the host activity.
        PushAppDownloadService.cancelDownload(this.activity.downloadId);
        dialog.dismiss();
        this.activity.finish();
    }
}
