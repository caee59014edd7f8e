package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

/**
 * Click handler that leaves the browser by calling exitBrowser, whatever view was clicked.
 */
final class RefreshClickListener implements View.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new refresh click listener.
     */
    RefreshClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        browser.exitBrowser();
    }

}
