/*
 * Action validator that, for a routed action URL, starts an asynchronous ACT request for style
 * form data and passes the response to a MockFormPlainPullCallback. Unlike MockFormActionListener,
 * it sends the action URL unchanged, with no default parameters appended.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.ndaction.ActionValidator;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.netprotocol.NdStyleFormData;

final class MockFormPlainActionListener implements ActionValidator {
    @Override
    public final boolean accept(int actId, NdActionUrl actionUrl) {
        // With no URL or no data puller nothing is fetched, yet the method still returns true, so
        // the action counts as handled.
        if (actionUrl != null && mockFormView.dataPuller != null) {
            mockFormView.dataPuller.requestAsync(RequestType.ACT, actId, actionUrl.getUrl(),
                    NdStyleFormData.class, new PullResult(itemIndex), null,
                    new MockFormPlainPullCallback(this, leftLayout, rightLayout, itemIndex, bundle, actionUrl),
                    false);
        }

        return true;
    }

    /**
     * Keeps the layouts and bundle so the callback can fill the left layout and hide the right
     * one.
     */
    MockFormPlainActionListener(StyleWidgetMockFormView widgetmockformview, int itemIndex, LinearLayout leftLayout, LinearLayout rightLayout, Bundle argsBundle) {
        this.mockFormView = widgetmockformview;
        this.itemIndex = itemIndex;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.bundle = argsBundle;
    }

    final StyleWidgetMockFormView mockFormView;
    private final int itemIndex;
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final Bundle bundle;

}
