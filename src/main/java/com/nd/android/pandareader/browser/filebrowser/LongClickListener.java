/*
 * Opens the options for a long-pressed entry and records its position for later actions. It
 * returns false even when it acts, so the list still sends the matching tap; the paused flag it
 * sets is what lets ItemClickListener swallow that tap.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class LongClickListener implements AdapterView.OnItemLongClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new long click listener.
     */
    LongClickListener(FileBrowser b) {
        browser = b;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onItemLongClick(final AdapterView<?> av,
                    final View v, final int position, final long id) {
        // The keyboard is hidden before anything else, even when sync blocks the action.
        AppUtils.hideKeyboard(browser);

        if (SynchroManager.isSyncActive()) {
            ToastHelper.showShort(R.string.hint_syncing_by_edit);
            // While sync is running the press is consumed with true and no options are shown.
            return true;
        }
        // Set before the remaining checks, so even an ignored long-press swallows the next tap.
        browser.paused = true;

        if (browser.listPending) {
            return false;
        } else if (position == 0
                        && !FileOpener.isSelectableFolder(browser.currentDir)) {
            return false;
        }

        // Stored for the option actions; for example, FileCollectThread reads it to find the entry
        // to delete.
        browser.selectedPosition = position;
        FileBrowser.showItemOptions(browser);
        return false;
    }
}
