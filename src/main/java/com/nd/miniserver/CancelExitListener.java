/*
 * Negative button of the exit confirmation. onClick does nothing, so the server keeps running and
 * the screen stays open.
 */
package com.nd.miniserver;

import android.content.DialogInterface;

final class CancelExitListener
        implements android.content.DialogInterface.OnClickListener {
    final FileTransferActivity activity;

    CancelExitListener(FileTransferActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
