/*
 * On each skin change, re-applies the sort options panel skin to the stored view.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.view.View;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.skin.SortOptionsPanel;

final class SkinChangeListener implements com.nd.android.pandareader.skin.SkinChangeListener {
    /** The root view. */
    private final View view;

    /**
     *
     * Instantiates a new skin change listener.
     */
    SkinChangeListener(View v) {
        view = v;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onSkinChanged(final boolean needsRestartActivity) {
        // The needsRestartActivity flag is ignored; the skin is always re-applied in place.
        SkinManager.getInstance().applySkin(SortOptionsPanel.class, view);
    }
}
