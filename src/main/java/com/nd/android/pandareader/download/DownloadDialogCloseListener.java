/*
 * Click listener that closes the download dialog by finishing its activity, whichever view was
 * clicked.
 */
package com.nd.android.pandareader.download;

import android.view.View;

final class DownloadDialogCloseListener implements View.OnClickListener {
    final DownloadDialogActivity dialog;

    DownloadDialogCloseListener(DownloadDialogActivity activity) {
        this.dialog = activity;
    }

    public final void onClick(View view) {
        this.dialog.finish();
    }
}
