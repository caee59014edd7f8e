package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

/**
 * Flips the selected state of the stored view, not of the clicked view.
 */
final class ToggleSelectClickListener implements View.OnClickListener {
    /** The view to toggle select state. */
    private final View view;

    /**
     *
     * Instantiates a new toggle select click listener.
     */
    ToggleSelectClickListener(View v) {
        view = v;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        boolean selected = !view.isSelected();
        view.setSelected(selected);
    }
}
