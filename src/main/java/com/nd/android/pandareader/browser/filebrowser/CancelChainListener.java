/*
 * Dialog button listener that cancels the dialog and then forwards the same click to its delegate
 * field, but only when that field is non-null.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.content.DialogInterface;

final class CancelChainListener implements DialogInterface.OnClickListener {
    /** The delegated listener. */
    private final DialogInterface.OnClickListener listener = null;

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The cancel happens before the delegate runs, so the delegate always sees an already
        // cancelled dialog.
        dialog.cancel();

        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
