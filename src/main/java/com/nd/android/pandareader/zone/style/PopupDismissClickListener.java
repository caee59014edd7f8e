/*
 * Dismisses the guide popup that GuideLayoutListener shows when a click reaches the overlay view.
 */
package com.nd.android.pandareader.zone.style;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissClickListener implements View.OnClickListener {
    final GuideLayoutListener owner;
    private final PopupWindow popup;

    PopupDismissClickListener(GuideLayoutListener onGlobalLayoutListener, PopupWindow popup) {
        this.owner = onGlobalLayoutListener;
        this.popup = popup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // With a null popup the click does nothing.
        if (this.popup != null) {
            this.popup.dismiss();
        }
    }
}
