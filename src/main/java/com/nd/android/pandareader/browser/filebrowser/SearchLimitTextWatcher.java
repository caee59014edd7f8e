/*
 * Search box watcher that applies a 255-character word limit through its base class and then tells
 * the browser the keyword changed.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.text.Editable;
import android.widget.EditText;

import com.nd.android.pandareader.common.view.WordLimitWatcher;

final class SearchLimitTextWatcher extends WordLimitWatcher {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new search text word limit watcher.
     */
    SearchLimitTextWatcher(FileBrowser b, EditText input) {
        // Binds the watcher to the input and passes 255 as the limit to the base watcher.
        super(input, 255);
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
        // This override and the next only forward to the base class, keeping its limit handling
        // intact.
        super.beforeTextChanged(s, start, count, after);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                    int count) {
        super.onTextChanged(s, start, before, count);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // The base class runs first, so the browser is notified only after the limit has been
        // applied.
        super.afterTextChanged(s);
        FileBrowser.onKeywordChanged(browser);
    }
}
