/*
 * Opens the whole-disk search scope dialog from the popup menu; choosing a scope goes to
 * SearchScopeChoiceListener, and cancelling goes to SearchCancelListener.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class SearchWholeDiskClickListener implements View.OnClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new search whole disk click listener.
     */
    SearchWholeDiskClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // The popup menu is hidden first so the dialog is not stacked on top of it.
        browser.popupMenu.hide();
        DialogBuilder builder = new DialogBuilder(browser);
        // Both listeners receive this object and reach the browser through its field.
        builder.setTitle(R.string.menu_search_whole_disk)
                        .setItems(R.array.list_whole_search,
                                        new SearchScopeChoiceListener(this))
                        .setNegativeButton(R.string.cancel,
                                        new SearchCancelListener(this));
        builder.show();
    }
}
