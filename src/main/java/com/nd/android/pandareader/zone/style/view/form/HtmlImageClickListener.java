/*
 * Forwards a tap on an image link to the detail form's style click listener as a DETAIL_WEB click,
 * with the form view and its bundle, the same way a tapped text link is forwarded; nothing happens
 * when no listener is set.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.android.pandareader.zone.personal.OnImgUrlClickListener;
import com.nd.netprotocol.NdDataConst.FormStyle;

final class HtmlImageClickListener implements OnImgUrlClickListener {

    final HtmlImageTagHandler owner;

    HtmlImageClickListener(HtmlImageTagHandler htmlImageTagHandler) {
        this.owner = htmlImageTagHandler;
    }

    @Override
    public final void onClick(String url, View view) {
        if (this.owner.view.styleClickListener != null) {
            this.owner.view.styleClickListener.onStyleClicked(FormStyle.DETAIL_WEB, url,
                    this.owner.view, this.owner.view.bundle);
        }
    }
}
