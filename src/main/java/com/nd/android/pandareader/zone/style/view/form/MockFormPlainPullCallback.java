/*
 * Pull listener that turns fetched NdStyleFormData into form views inside the left layout, hiding
 * the right layout first. The mock form view's style builder supplies each form view. Each view is
 * then wired with the mock form view's pullers, listeners and tab state, filled with its entity,
 * and registered as a holder. On error it asks the mock form view to reload its layout.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdStyleFormData;

final class MockFormPlainPullCallback implements PullListener {
    @Override
    public final void onPulled(int retCode, Object data, PullResult pullResult) {
        NdStyleFormData formData = (NdStyleFormData) data;

        // Nothing happens unless both layouts and the style view builder exist. The right layout
        // is hidden even when the response belongs to another tab or has no forms.
        if (leftLayout != null && rightLayout != null && listener.mockFormView.styleViewBuilder != null) {
            rightLayout.setVisibility(View.GONE);
            // A null pullResult is accepted; otherwise its flag must equal this tab's index, so a
            // response for another tab adds nothing.
            if (pullResult == null || itemIndex == pullResult.flag) {
                if (formData != null && formData.formList != null) {
                    int itemCount = formData.formList.size();
                    for (int i = 0; i < itemCount; ++i) {
                        FormEntity form = formData.formList.get(i);
                        FormView formView = listener.mockFormView.styleViewBuilder.obtainFormView(listener.mockFormView.getContext(), form, form.style);
                        if (formView != null) {
                            Bundle args;
                            // A supplied bundle is reused for every form, so its keys are
                            // rewritten on each pass. A fresh bundle is made per form only when
                            // none was supplied.
                            if (bundle != null) {
                                args = bundle;
                            } else {
                                args = new Bundle();
                            }
                            args.putInt("formtype",
                                    NumberParser.parseIntOr(action != null ? action.getParam("formtype") : "0", 0));
                            // Every form except the last gets tag_show_end_driver true. With three
                            // forms, indexes 0 and 1 get true and index 2 gets false.
                            args.putBoolean("tag_show_end_driver", i == itemCount - 1 ? false : true);

                            formView.setHasNext(listener.mockFormView.hasNext);
                            formView.setModelCode(listener.mockFormView.modelCode);
                            formView.setOnlyOne(listener.mockFormView.onlyOne);
                            formView.setStyleView(listener.mockFormView.getStyleView());
                            formView.setStyleViewBuilder(listener.mockFormView.styleViewBuilder);
                            formView.setDataPullover(listener.mockFormView.dataPuller);
                            formView.setDrawablePullover(listener.mockFormView.drawablePuller);
                            formView.setStyleDrawableObserver(listener.mockFormView.styleDrawableObserver);
                            formView.setOnStyleClickListener(listener.mockFormView.styleClickListener);
                            formView.setOnItemStateChangedListener(listener.mockFormView.itemStateListener);
                            formView.setOnStyleViewMoreListener(listener.mockFormView.styleViewMoreListener);
                            formView.setOnStyleLayoutMoreListener(listener.mockFormView.styleLayoutMoreListener);
                            // The tab index is this callback's itemIndex, while the current tab
                            // index is read from the mock form view when the response arrives.
                            formView.setTabIndex(itemIndex);
                            formView.setCurTabIndex(listener.mockFormView.curTabIndex2);
                            formView.setData(form, args);

                            leftLayout.addView(formView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                            listener.mockFormView.addHolder(formView, 128);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onError(int arg0, int arg1, PullResult arg2) {
        listener.mockFormView.reloadLayout();
    }

    MockFormPlainPullCallback(MockFormPlainActionListener actionListener, LinearLayout leftLayout, LinearLayout rightLayout, int itemIndex, Bundle bundle, NdActionUrl action) {
        this.listener = actionListener;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.itemIndex = itemIndex;
        this.bundle = bundle;
        this.action = action;
    }

    final MockFormPlainActionListener listener;
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final int itemIndex;
    private final Bundle bundle;
    private final NdActionUrl action;

}
