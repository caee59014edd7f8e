/*
 * Routes a click on the top-bar back view into stopAndExit, the same path as the hardware back
 * key.
 */
package com.nd.miniserver;

import android.view.View;

final class BackClickListener
        implements View.OnClickListener {
    final FileTransferActivity activity;

    BackClickListener(FileTransferActivity a) {
        activity = a;
    }

    public final void onClick(View view) {
        activity.stopAndExit();
    }
}
