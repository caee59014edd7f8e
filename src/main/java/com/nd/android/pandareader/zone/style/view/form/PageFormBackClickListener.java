package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

final class PageFormBackClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Shows the previous image of the page's top image form.
        StyleWidgetPageFormView.showPreviousTopImage(pageFormView);
    }

    PageFormBackClickListener(StyleWidgetPageFormView widgetpageformview) {
        pageFormView = widgetpageformview;
    }

    final StyleWidgetPageFormView pageFormView;

}
