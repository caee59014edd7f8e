/*
 * Click listener that passes its stored URL, with the flag true, to the action router for the page
 * form view's context, which is cast to Activity.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;

final class PageFormUrlClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ActionRouter.forActivity((Activity) pageFormView.getContext()).handleUrlWithFlag(url, true);
    }

    PageFormUrlClickListener(StyleWidgetPageFormView widgetpageformview, String url) {
        this.pageFormView = widgetpageformview;
        this.url = url;
    }

    final StyleWidgetPageFormView pageFormView;
    private final String url;

}
