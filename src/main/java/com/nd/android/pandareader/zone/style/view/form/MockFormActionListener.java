/*
 * Action validator that, for a routed action URL, starts an asynchronous ACT request for style
 * form data and hands the response to a MockFormPullCallback. That callback gets the same layouts,
 * tab index, bundle and action URL. Default parameters are appended to the URL before it is sent.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.ndaction.ActionValidator;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.netprotocol.NdStyleFormData;

final class MockFormActionListener implements ActionValidator {
    @Override
    public final boolean accept(int actId, NdActionUrl actionUrl) {
        // Nothing is requested when the URL is null or the mock form view has no data puller, yet
        // the method still returns true, so the action counts as handled.
        if (actionUrl != null && mockFormView.dataPuller != null) {
            // The PullResult is built from itemIndex; the callback checks its flag against the
            // same index before laying out any forms.
            mockFormView.dataPuller.requestAsync(RequestType.ACT, actId, UrlUtils.appendDefaultParams(actionUrl.getUrl()), NdStyleFormData.class, new PullResult(itemIndex), null, new MockFormPullCallback(this, leftLayout, rightLayout, itemIndex, bundle, actionUrl), false);
        }
        return true;
    }


    MockFormActionListener(StyleWidgetMockFormView widgetmockformview, int itemIndex, LinearLayout leftLayout, LinearLayout rightLayout, Bundle argsBundle) {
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
