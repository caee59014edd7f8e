/*
 * Applies a fetched style form to one tab's FormView inside a StyleView. The Bundle given with the
 * request picks the tab, the operation on the form view and whether to refresh it afterwards, and
 * only the first form of the response is used.
 */
package com.nd.android.pandareader.zone.style;

import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.zone.style.view.EdgePosition;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdStyleFormData;

final class StylePullCallback implements PullListener {
    final StyleActionCallback owner;
    private final Bundle arguments;
    private final View view;

    StylePullCallback(StyleActionCallback owner, View view, Bundle args) {
        this.owner = owner;
        this.view = view;
        this.arguments = args;
    }

    @Override // com.nd.android.pandareader.common.request.PullListener
    public final void onPulled(int requestType, Object data, PullResult result) {
        NdStyleFormData formData = (NdStyleFormData) data;
        if (formData != null && this.view != null) {
            FormEntity form = (formData.formList == null || formData.formList.isEmpty()) ? null : formData.formList.get(0);
            // Views other than StyleView are left untouched.
            if (this.view instanceof StyleView) {
                StyleView styleView = (StyleView) this.view;
                // Without arguments the defaults apply: tab 0, operation 1, which appends, and no
                // refresh.
                int itemTabIndex = 0;
                int dataOpt = 1;
                boolean isRequestLayout = false;
                if (this.arguments != null) {
                    this.arguments.getInt("item_position", -1);
                    itemTabIndex = this.arguments.getInt("item_tabindex", 0);
                    dataOpt = this.arguments.getInt("data_opt", 1);
                    isRequestLayout = this.arguments.getBoolean("is_request_layout", false);
                }
                // When getForm returns null for the tab, nothing is applied.
                FormView formView = styleView.getForm(itemTabIndex);
                if (formView != null) {
                    // data_opt 1 appends the form at the end, 2 replaces the content through set,
                    // 3 passes it to shoveEntity, and 4 calls removeItems(4) without using the
                    // form, while other values change nothing.
                    if (dataOpt == 1) {
                        formView.appendEntity(form, EdgePosition.END);
                    } else if (dataOpt == 2) {
                        formView.set(form);
                    } else if (dataOpt == 3) {
                        formView.shoveEntity(form);
                    } else if (dataOpt == 4) {
                        formView.removeItems(4);
                    }
                    // Without is_request_layout the form view changes but refresh is not called.
                    if (isRequestLayout) {
                        formView.refresh();
                    }
                }
            }
        }
    }

    /**
     * Failures are ignored, so the view keeps its current content.
     */
    @Override // com.nd.android.pandareader.common.request.PullListener
    public final void onError(int actionId, int errorType, PullResult pullResult) {
    }
}
