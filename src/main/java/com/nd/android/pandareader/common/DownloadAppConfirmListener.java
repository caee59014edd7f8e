package com.nd.android.pandareader.common;

import android.content.DialogInterface;

final class DownloadAppConfirmListener implements DialogInterface.OnClickListener {
    final DownloadAppDialogActivity activity;

    DownloadAppConfirmListener(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The download for the activity's downloadId is started before the dialog closes.
        // Finishing also closes the host activity.
        PushAppDownloadService.startDownload(this.activity.downloadId);
        dialog.dismiss();
        this.activity.finish();
    }
}
