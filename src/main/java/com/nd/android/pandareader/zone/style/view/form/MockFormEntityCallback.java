/*
 * Bundle callback, stored as the left layout's tag by MockFormPullCallback, that later receives a
 * form entity and shows it in the mock form view. If a hasten view already exists, it is updated
 * in place and refreshed. Otherwise a new tab form view is built and inserted at the top of the
 * container.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nd.android.pandareader.common.BundleCallback;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst.FormStyle;

import java.io.Serializable;

final class MockFormEntityCallback implements BundleCallback {
    private final Bundle bundle;

    @Override
    public final Object call(Bundle param) {
        // A null bundle, or a missing or non-FormEntity value under call_back_form_entity, is
        // ignored, and the callback still returns true.
        if (param != null) {
            Serializable s = param.getSerializable("call_back_form_entity");

            if (s != null && s instanceof FormEntity) {
                FormEntity form = (FormEntity) s;
                if (callback.listener.mockFormView.hastenView != null) {
                    callback.listener.mockFormView.hastenView.set(form);
                    callback.listener.mockFormView.hastenView.refresh();
                } else if (callback.listener.mockFormView.styleViewBuilder != null) {
                    FormView formView = StyleWidgetMockFormView.buildTabFormView(callback.listener.mockFormView, itemIndex, form, bundle);
                    if (formView != null) {
                        // Index 0 places the new form above the forms already in the container.
                        container.addView(formView, 0, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                        callback.listener.mockFormView.addHolder(formView, 128);
                        if (formView.getFormStyle() == FormStyle.DETAIL_HASTEN) {
                            // Keeping the hasten form means the next callback refreshes it instead
                            // of adding another view.
                            callback.listener.mockFormView.hastenView = (StyleDetailHastenFormView) formView;
                        }
                    }
                }
            }
        }
        return true;
    }

    MockFormEntityCallback(MockFormPullCallback pullCallback, int itemIndex, Bundle bundle, LinearLayout container) {
        this.callback = pullCallback;
        this.itemIndex = itemIndex;
        this.bundle = bundle;
        this.container = container;
    }

    final MockFormPullCallback callback;
    private final int itemIndex;
    private final LinearLayout container;

}
