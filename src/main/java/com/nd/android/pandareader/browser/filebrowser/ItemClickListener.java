/*
 * Opens the tapped entry, with two guards: a tap that follows a long-press is swallowed, and taps
 * during a directory load are ignored.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new item click listener.
     */
    ItemClickListener(FileBrowser b) {
        browser = b;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(final AdapterView<?> av, final View v,
                    final int position, final long id) {
        // LongClickListener sets paused, and its false return still lets this tap through;
        // clearing paused here consumes that one tap.
        if (browser.paused) {
            browser.paused = false;
        } else {
            // Busy is true from the start of a directory load until the handler shows its results.
            if (!browser.busy) {
                // The position stored by a long-press is cleared before the entry is opened.
                browser.selectedPosition = -1;
                FileBrowser.onItemSelected(browser, position);
            }
        }
    }
}
