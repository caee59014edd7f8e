/*
 * Click listener that reports its StyleForm3's form style and right link, with the clicked view
 * and the form view's bundle, to the form view's style click listener. Nothing happens if the
 * listener or the form is null.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.netprotocol.FormEntity;

final class StyleTopTxtFormClickListener implements View.OnClickListener {
    private final FormEntity.StyleForm3 form;

    StyleTopTxtFormClickListener(StyleTopTxtFormView formview, FormEntity.StyleForm3 form) {
        this.formView = formview;
        this.form = form;
    }

    @Override
    public final void onClick(View v) {
        if (formView.styleClickListener != null && form != null) {
            formView.styleClickListener.onStyleClicked(form.getFormStyle(), form.rightHref, v, formView.bundle);
        }
    }

    final StyleTopTxtFormView formView;
}
