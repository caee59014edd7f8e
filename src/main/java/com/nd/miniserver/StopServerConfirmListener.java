/*
 * Positive button of the upload-in-progress dialog. It stops the server unforced and finishes
 * directly, so stopAndExit's dialog does not appear again.
 */
package com.nd.miniserver;

import android.content.DialogInterface;

final class StopServerConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    final FileTransferActivity activity;

    StopServerConfirmListener(FileTransferActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        JNIInterface.httpStop(false);
        activity.finish();
    }
}
