package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;
import android.view.View;

import com.nd.android.pandareader.setting.ReaderSettings;

/**
 * Saves the sort toggle and type, and calls the listener only when either one has changed.
 */
final class SortConfirmListener implements DialogInterface.OnClickListener {
    /** The toggle view. */
    private final View toggleView;

    /** The read time radio button/panel. */
    private final View readView;

    /** The lib time radio button/panel. */
    private final View libView;

    /** The remaining sort option view. */
    private final View nameView;

    /** The result listener. */
    private final DialogInterface.OnClickListener listener;

    /**
     *
     * Instantiates a new sort confirm listener.
     */
    SortConfirmListener(View toggle, View r, View l, View n,
                    DialogInterface.OnClickListener lis) {
        toggleView = toggle;
        readView = r;
        libView = l;
        nameView = n;
        listener = lis;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        ReaderSettings settings = ReaderSettings.getInstance();
        int oldToggle = settings.getSortToggle();
        int oldSort = settings.getSortType();

        // When there is no toggle view, the stored toggle is left as it was and used for the
        // comparison.
        int newToggle = oldToggle;

        if (toggleView != null) {
            // Selected saves 0 and unselected saves 1.
            newToggle = toggleView.isSelected() ? 0 : 1;
            settings.setSortToggle(newToggle);
        }

        // Picks read first, then lib; if neither is selected, or either is null, it uses the name
        // view.
        View selected = readView != null && readView.isSelected() ? readView
                        : libView != null && libView.isSelected() ? libView
                                        : nameView;

        int newSort = FileOpener.getSortIdForView(selected);
        settings.setSortType(newSort);

        if (newSort != oldSort || newToggle != oldToggle) {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        }
    }
}
