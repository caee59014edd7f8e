package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

/**
 * Hides the popup menu, then reloads the current directory.
 */
final class ReloadClickListener implements View.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new reload click listener.
     */
    ReloadClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        browser.popupMenu.hide();
        FileBrowser.reloadCurrentDirectory(browser);
    }
}
