/*
 * Passes the code of every key event that reaches the tip dialog to the callback. It returns
 * false, so the dialog still applies its default handling, such as closing on Back.
 */
package com.nd.android.pandareader.h;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissKeyListener implements DialogInterface.OnKeyListener {

    final BaseTip tip;
    private final TipCallback callback;

    DismissKeyListener(BaseTip tip, TipCallback callback) {
        this.tip = tip;
        this.callback = callback;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (callback != null) {
            callback.onKeyPressed(keyCode);
        }
        return false;
    }
}
