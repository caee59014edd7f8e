package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

import com.nd.android.wscc.R;

/**
 * Keeps the three sort options exclusive, so only one of them is selected at a time.
 */
final class SortOptionClickListener implements View.OnClickListener {
    /** The read time radio button/panel. */
    private final View readButton;

    /** The lib time radio button/panel. */
    private final View libButton;

    /** The remaining sort option view. */
    private final View nameButton;

    /**
     *
     * Instantiates a new sort option click listener.
     */
    SortOptionClickListener(View r, View l, View n) {
        readButton = r;
        libButton = l;
        nameButton = n;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        int id = v.getId();

        // Clears all three first so that exactly one is selected at the end.
        readButton.setSelected(false);
        libButton.setSelected(false);
        nameButton.setSelected(false);

        if (id == R.id.rdo_read_time || id == R.id.panel_sort_read_time) {
            readButton.setSelected(true);
        } else if (id == R.id.rdo_lib_time || id == R.id.panel_sort_lib_time) {
            libButton.setSelected(true);
        } else {
            nameButton.setSelected(true);
        }
    }
}
