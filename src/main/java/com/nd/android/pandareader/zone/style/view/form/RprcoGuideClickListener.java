/*
 * Click handler for the guide popup's content view: any click dismisses the popup given to the
 * constructor. The owner form view is only stored.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the reward-comment guide popup on a tap anywhere on it.
 */
final class RprcoGuideClickListener implements View.OnClickListener {
    final MockTabRprcoFormView owner;
    private final PopupWindow popup;

    RprcoGuideClickListener(MockTabRprcoFormView owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // With a null popup, a click does nothing.
        if (this.popup != null) {
            this.popup.dismiss();
        }
    }
}
