/*
 * Negative button of the whole-disk search dialog: it turns whole-disk search off and cancels the
 * dialog.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnClickListener {
    /** The owning listener. */
    final SearchWholeDiskClickListener parent;

    /**
     *
     * Instantiates a new search cancel listener.
     */
    SearchCancelListener(SearchWholeDiskClickListener p) {
        parent = p;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Cleared first so a later 7030 reload uses the current directory instead of the storage
        // root.
        parent.browser.wholeDiskSearch = false;
        dialog.cancel();
    }
}
