/*
 * Search button handler that either closes the search or starts a whole-disk keyword search,
 * chosen by the browser's keywordEmpty flag.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class SearchToggleClickListener implements View.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new search toggle click listener.
     */
    SearchToggleClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // When keywordEmpty is set the press closes search: the scope goes back to -1 and the
        // search state and panel are cleared.
        if (browser.keywordEmpty) {
            browser.wholeDiskSearch = false;
            browser.searchScopeIndex = -1;
            AppUtils.hideKeyboard(browser);
            browser.clearSearch();
            browser.hideSearchPanel();
        } else {
            // Whole-disk mode is switched on even when the keyword turns out to be empty.
            FileBrowser.beginSearch(browser);
            browser.wholeDiskSearch = true;
            if (!TextUtils.isEmpty(browser.keyword)) {
                // Scope 0 makes the load task list files by keyword, and 7030 reloads from the
                // storage root.
                browser.searchScopeIndex = 0;
                browser.hideSearchPanel();
                browser.handler
                                .sendEmptyMessage(7030);
            } else {
                // With no keyword, a toast is shown and no reload is posted.
                ToastHelper.showLong(R.string.nullforsearch);
            }
        }
    }
}
