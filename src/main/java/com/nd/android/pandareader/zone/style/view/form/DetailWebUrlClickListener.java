/*
 * Forwards a URL tapped in the detail form to the form's style click listener as a DETAIL_WEB
 * click, passing the form view and its bundle; with no listener set, the tap does nothing.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.android.pandareader.zone.personal.SimpleUrlSpan.OnUrlClickListener;
import com.nd.netprotocol.NdDataConst.FormStyle;

final class DetailWebUrlClickListener implements OnUrlClickListener {

    final StyleDetailWebFormView view;

    DetailWebUrlClickListener(StyleDetailWebFormView view) {
        this.view = view;
    }

    @Override
    public final void onClick(String url, View view) {
        if (this.view.styleClickListener != null) {
            this.view.styleClickListener.onStyleClicked(FormStyle.DETAIL_WEB, url,
                    this.view, this.view.bundle);
        }
    }
}
