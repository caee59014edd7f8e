/*
 * Toggles the browser's popup menu: hides it when shown, otherwise shows it.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

final class ToolbarToggleClickListener implements View.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new toolbar toggle click listener.
     */
    ToolbarToggleClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        if (browser.popupMenu.isShowing()) {
            browser.popupMenu.hide();
        } else {
            // The browser is passed when showing the menu.
            browser.popupMenu.show(browser);
        }
    }
}
