package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

/**
 * Applies the chosen whole-disk search scope.
 */
final class SearchScopeChoiceListener implements DialogInterface.OnClickListener {
    /** The owning listener. */
    final SearchWholeDiskClickListener parent;

    /**
     *
     * Instantiates a new search scope choice listener.
     */
    SearchScopeChoiceListener(SearchWholeDiskClickListener p) {
        parent = p;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        parent.browser.wholeDiskSearch = true;
        // Index 0 opens the keyword search; any other index reloads straight away through message
        // 7030.
        parent.browser.searchScopeIndex = which;

        if (which == 0) {
            FileBrowser.doSearch(parent.browser);
        } else {
            parent.browser.handler
                            .sendEmptyMessage(7030);
        }
    }
}
