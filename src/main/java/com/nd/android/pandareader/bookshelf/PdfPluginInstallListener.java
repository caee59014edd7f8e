/*
 * Dialog click handler that starts an OpenPdfTask for its stored path, whichever button was
 * pressed.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

final class PdfPluginInstallListener implements DialogInterface.OnClickListener {
    private final String path;
    final BookShelfActivity activity;

    PdfPluginInstallListener(BookShelfActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each click starts a new task and replaces the activity's earlier task reference.
        activity.pdfOpenTask = new OpenPdfTask(this, path);
        activity.pdfOpenTask.execute(new Integer[0]);
    }
}
