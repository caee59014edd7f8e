/*
 * Click listener that sends a tap on the mock form to the payment action of the router bound to
 * the mock form view's activity.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;

final class MockFormClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ActionRouter.forActivity(mockFormView.getActivity()).pay();
    }

    MockFormClickListener(StyleWidgetMockFormView widgetmockformview) {
        mockFormView = widgetmockformview;
    }

    final StyleWidgetMockFormView mockFormView;

}
