/*
 * Text watcher whose only effect is to tell the browser the keyword changed, once each edit is
 * complete.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new search input text watcher.
     */
    SearchTextWatcher(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onTextChanged(final CharSequence s, final int start,
                    final int before, final int count) {
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void beforeTextChanged(final CharSequence s,
                    final int start, final int count, final int after) {
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void afterTextChanged(final Editable s) {
        // The browser is notified only after each change, never before or during it.
        FileBrowser.onKeywordChanged(browser);
    }
}
