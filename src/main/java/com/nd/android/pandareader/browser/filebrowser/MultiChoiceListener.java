package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

import com.nd.android.pandareaderlib.log.StringUtils;

/**
 * Records each checked or unchecked choice into the browser's import flags.
 */
final class MultiChoiceListener implements
                DialogInterface.OnMultiChoiceClickListener {
    /** The owning browser. */
    final FileBrowser browser;

    /** The choice data; row 1 holds the flag indexes. */
    private final String[][] items;

    /**
     *
     * Instantiates a new multi choice listener.
     */
    MultiChoiceListener(FileBrowser b, String[][] s) {
        browser = b;
        items = s;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which,
                    final boolean isChecked) {
        // Row 1 maps the clicked row to a flag index, so the dialog rows and the flag array may be
        // ordered differently.
        int i = StringUtils.parseIntSafe(items[1][which]);
        browser.libraryImportFlags[i] = isChecked;
    }
}
