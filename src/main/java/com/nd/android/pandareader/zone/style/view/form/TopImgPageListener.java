/*
 * Stores the new index each time it changes, as the int value item_page of the form's style view;
 * nothing is stored when the form has no style view.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.common.view.OnIndexChangedListener;
import com.nd.android.pandareader.zone.style.view.StyleView;

final class TopImgPageListener implements OnIndexChangedListener {

    final StyleTopImgFormView view;

    TopImgPageListener(StyleTopImgFormView styleTopImgFormView) {
        this.view = styleTopImgFormView;
    }

    @Override
    public final void onIndexChanged(int index) {
        StyleView styleView = this.view.getStyleView();
        if (styleView != null) {
            styleView.putIntValue("item_page", index);
        }
    }
}
