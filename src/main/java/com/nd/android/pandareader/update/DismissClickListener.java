/*
 * Dialog button handler that holds the update checker and does nothing when clicked.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker updater;
    
    DismissClickListener(UpdateChecker updater) {
        this.updater = updater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
