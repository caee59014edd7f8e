package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing, so the dialog's own default handling applies.
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new empty dialog click listener.
     */
    EmptyDialogClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }

}
