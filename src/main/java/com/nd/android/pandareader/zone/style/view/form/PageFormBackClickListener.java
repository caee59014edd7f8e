package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

final class PageFormBackClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Goes back through the page form view.
        pageFormView.navigateBack();
    }

    PageFormBackClickListener(StyleWidgetPageFormView widgetpageformview) {
        pageFormView = widgetpageformview;
    }

    final StyleWidgetPageFormView pageFormView;

}
