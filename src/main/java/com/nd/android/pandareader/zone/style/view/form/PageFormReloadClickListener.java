package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

final class PageFormReloadClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Shows the next image of the page's top image form.
        StyleWidgetPageFormView.showNextTopImage(pageFormView);
    }

    PageFormReloadClickListener(StyleWidgetPageFormView widgetpageformview) {
        pageFormView = widgetpageformview;
    }

    final StyleWidgetPageFormView pageFormView;

}
