package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new dismiss click listener.
     */
    DismissClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
