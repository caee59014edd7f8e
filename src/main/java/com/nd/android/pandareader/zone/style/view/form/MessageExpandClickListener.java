/*
 * Expands a collapsed message when its expand control is tapped. The control hides itself, the
 * message view is told to expand, and the optional text view loses its line limit.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.android.pandareader.common.view.SmartTextView;

final class MessageExpandClickListener implements View.OnClickListener {
    private final SmartTextView expandText;
    final StyleWinMessageFormView messageView;

    MessageExpandClickListener(StyleWinMessageFormView messageView,
            SmartTextView expandText) {
        this.messageView = messageView;
        this.expandText = expandText;
    }

    @Override
    public final void onClick(View v) {
        v.setVisibility(View.GONE);
        StyleWinMessageFormView.expandMessage(messageView);

        if (expandText != null) {
            // Integer.MAX_VALUE removes the line cap, so the full text shows.
            expandText.setMaxLines(Integer.MAX_VALUE);
        }
    }
}
