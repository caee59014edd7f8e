/*
 * Key handler for the guide popup: Back and Menu close it when it is showing, and every other key
 * passes through untouched.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the reward-comment guide popup on Back or Menu and consumes those keys.
 */
final class RprcoGuideKeyListener implements View.OnKeyListener {
    final MockTabRprcoFormView owner;
    private final PopupWindow popup;

    RprcoGuideKeyListener(MockTabRprcoFormView owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.popup != null && this.popup.isShowing()) {
                this.popup.dismiss();
            }
            // Back and Menu are consumed even when the popup is null or already hidden, so they
            // are not handled further.
            return true;
        }
        // False lets the system handle all other keys normally.
        return false;
    }
}
