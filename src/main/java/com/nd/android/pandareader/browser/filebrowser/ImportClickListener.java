/*
 * Starts the library import when its dialog button is pressed: it shows an indeterminate progress
 * dialog and hands that dialog to a background ImportThread, which runs the copies and dismisses
 * it.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.wscc.R;

final class ImportClickListener implements DialogInterface.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     *
     * Instantiates a new import select click listener.
     */
    ImportClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Built on the browser activity, so the dialog belongs to that window.
        ProgressDialog progress = new ProgressDialog(browser);
        progress.setMessage(browser.getString(R.string.import_display));
        progress.setIndeterminate(true);
        // The user may cancel the dialog, but cancelling does not stop the thread, which keeps
        // copying.
        progress.setCancelable(true);
        progress.show();

        // The thread gets this listener to reach the browser, and the dialog so it can dismiss it
        // when done.
        ImportThread task = new ImportThread(this, progress);
        task.start();
    }
}
