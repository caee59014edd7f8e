package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.netprotocol.FormEntity.StyleForm8;

/**
 * Opens the share menu for the book of the detail web form when its share icon is clicked.
 */
final class WebFormClickListener implements View.OnClickListener {

    final StyleDetailWebFormView view;
    private final StyleForm8 styleForm;

    WebFormClickListener(StyleDetailWebFormView view, StyleForm8 styleForm) {
        this.view = view;
        this.styleForm = styleForm;
    }

    @Override
    public final void onClick(View v) {
        StyleDetailWebFormView.shareBook(view, styleForm);
    }
}
