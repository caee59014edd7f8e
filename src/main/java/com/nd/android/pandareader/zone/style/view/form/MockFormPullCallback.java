/*
 * Pull listener that builds tab form views from fetched NdStyleFormData into the left layout,
 * hides the right layout, and remembers any detail hasten form on the mock form view. After the
 * forms are added, it tags the left layout with a MockFormEntityCallback that shares the same
 * bundle, so a form entity delivered later can update or extend this tab. On error it hides the
 * right layout and shows the style layout's error state.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nd.android.pandareader.common.BundleCallback;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdStyleFormData;

final class MockFormPullCallback implements PullListener {
    @Override
    public final void onPulled(int retCode, Object data, PullResult pullResult) {
        NdStyleFormData formData = (NdStyleFormData) data;

        if (leftLayout != null && rightLayout != null && listener.mockFormView.styleViewBuilder != null) {
            rightLayout.setVisibility(View.GONE);
            // A response is used only when pullResult is null or its flag matches this tab's
            // index.
            if (pullResult == null || itemIndex == pullResult.flag) {
                if (formData != null && formData.formList != null) {
                    Bundle args;
                    // One bundle serves all forms in the response and is also handed to the entity
                    // callback, so the FrameCommentType set here reaches both.
                    if (bundle != null) {
                        args = bundle;
                    } else {
                        args = new Bundle();
                    }
                    args.putInt("FrameCommentType",
                            NumberParser.parseIntOr(action != null ? action.getParam("comment_type") : "0", 0));

                    int itemCount = formData.formList.size();
                    for (int i = 0; i < itemCount; i++) {
                        FormEntity form = formData.formList.get(i);
                        FormView formView = StyleWidgetMockFormView.buildTabFormView(listener.mockFormView, itemIndex, form, args);
                        if (formView != null) {
                            leftLayout.addView(formView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                            listener.mockFormView.addHolder(formView, 128);
                            if (formView.getFormStyle() == FormStyle.DETAIL_HASTEN) {
                                // If several forms are detail hasten forms, the last one built is
                                // the one kept.
                                listener.mockFormView.hastenView = (StyleDetailHastenFormView) formView;
                            }
                        }
                    }
                    BundleCallback call_back = new MockFormEntityCallback(this, itemIndex, args, leftLayout);
                    // The tag is set only after a non-null form list arrives, so the callback
                    // exists only for tabs that received data.
                    leftLayout.setTag(call_back);
                }
            }
        }
    }

    @Override
    public final void onError(int arg0, int arg1, PullResult arg2) {
        rightLayout.setVisibility(View.GONE);

        StyleLayout layout = listener.mockFormView.getStyleLayout();
        if (layout != null) {
            layout.showError();
        }
    }

    MockFormPullCallback(MockFormActionListener actionListener, LinearLayout leftLayout, LinearLayout rightLayout, int itemIndex, Bundle bundle, NdActionUrl action) {
        this.listener = actionListener;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.itemIndex = itemIndex;
        this.bundle = bundle;
        this.action = action;
    }

    final MockFormActionListener listener;
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final int itemIndex;
    private final Bundle bundle;
    private final NdActionUrl action;

}
