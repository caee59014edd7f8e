/*
 * Closes the guide popup when the back or menu key reaches the overlay view.
 */
package com.nd.android.pandareader.zone.style;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissKeyListener implements View.OnKeyListener {
    final GuideLayoutListener owner;
    private final PopupWindow popup;

    PopupDismissKeyListener(GuideLayoutListener onGlobalLayoutListener, PopupWindow popup) {
        this.owner = onGlobalLayoutListener;
        this.popup = popup;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Keycodes 4 and 82 are KEYCODE_BACK and KEYCODE_MENU. They are consumed on both key
            // down and key up, even when the popup is already gone, while other keys pass through.
            case 4:
            case 82:
                if (this.popup != null && this.popup.isShowing()) {
                    this.popup.dismiss();
                }
                return true;
            default:
                return false;
        }
    }
}
