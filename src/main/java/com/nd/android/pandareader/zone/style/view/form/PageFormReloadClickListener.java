package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

final class PageFormReloadClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Reloads the page form view's current page.
        pageFormView.reloadPage();
    }

    PageFormReloadClickListener(StyleWidgetPageFormView widgetpageformview) {
        pageFormView = widgetpageformview;
    }

    final StyleWidgetPageFormView pageFormView;

}
