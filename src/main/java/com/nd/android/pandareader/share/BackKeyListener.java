/*
 * Closes the share menu screen when the back key reaches the dialog it is attached to.
 */
package com.nd.android.pandareader.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final ShareMenuActivity activity;

    BackKeyListener(ShareMenuActivity shareMenuActivity) {
        activity = shareMenuActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
        // Only the key code is checked and not the action, so the removal and finish can run for
        // both the key-down and the key-up event. Returning true consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            activity.removeDialog(0);
            activity.finish();
            return true;
        } else {
            return false;
        }
    }
}
