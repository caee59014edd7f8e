package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

/**
 * Runs the collect or uncollect action of the detail web form when its collect label is clicked.
 */
final class WebUrlClickListener implements View.OnClickListener {

    final StyleDetailWebFormView view;
    private final String collectAction;

    WebUrlClickListener(StyleDetailWebFormView view, String collectAction) {
        this.view = view;
        this.collectAction = collectAction;
    }

    @Override
    public final void onClick(View v) {
        StyleDetailWebFormView.performCollect(view, collectAction);
    }
}
