/*
 * Makes a message form's text view visible when the callback fires, but only if the target is
 * non-null and the visible flag was set. Otherwise it does nothing, and it never hides the view.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.SimpleCallback;

final class VisibilityCallback implements SimpleCallback {
    private final TextView target;
    private final boolean visible;
    final StyleWinMessageFormView messageView;

    VisibilityCallback(StyleWinMessageFormView messageView, TextView target,
            boolean visible) {
        this.messageView = messageView;
        this.target = target;
        this.visible = visible;
    }

    @Override
    public final void onCallback() {
        if (target != null && visible) {
            target.setVisibility(View.VISIBLE);
        }
    }
}
