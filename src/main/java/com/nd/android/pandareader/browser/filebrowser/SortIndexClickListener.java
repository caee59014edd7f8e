/*
 * Stores the chosen dialog index as the browser's settings value and asks the handler to reload.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

final class SortIndexClickListener implements DialogInterface.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new sort index click listener.
     */
    SortIndexClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Written before the message is posted, so the reload that 7030 triggers sees the new
        // value.
        browser.settingsValue = which;
        browser.handler.sendEmptyMessage(7030);
    }
}
