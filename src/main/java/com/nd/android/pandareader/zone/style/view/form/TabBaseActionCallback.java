/*
 * Handles the result of an action such as a vote on a tab form. On a new status, the returned
 * count is shown, stored in the form data as "up_count", and the action and extra views are
 * toggled. The action view is enabled again after every callback, so it can be pressed once more.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.netprotocol.NdActionData;

final class TabBaseActionCallback implements ReaduserdoDataListener
{
    private final View actionView;
    private final TextView countView;
    private final View extraView;
    private final boolean refreshAfter;
    final MockTabBaseFormView owner;

    TabBaseActionCallback(MockTabBaseFormView tabBaseFormView, TextView countView, View actionView, View extraView, boolean isRefresh)
    {
        this.owner = tabBaseFormView;
        this.countView = countView;
        this.actionView = actionView;
        this.extraView = extraView;
        this.refreshAfter = isRefresh;
    }

    @Override
    public void onNewStatus(NdActionData data)
    {
        // A null response, an old status or a missing count view skips the text and toggle update,
        // but the action view is still enabled again.
        if ((data != null) && (data.isActionNewStatus) && (this.countView != null))
        {
            if (!TextUtils.isEmpty(data.actionNewCountString))
            {
                this.countView.setText(data.actionNewCountString);
                StyleLayout refreshLayout = this.owner.getStyleLayout();
                // parseInt throws NumberFormatException on a non-numeric count string; the form
                // data is then left as it is.
                try
                {
                    int count = Integer.parseInt(data.actionNewCountString);
                    MockTabBaseFormView.updateFormData(this.owner, refreshLayout, "up_count", count);
                }
                catch (NumberFormatException e)
                {
                }
            }
            // This toggle update runs even when no count string was returned.
            MockTabBaseFormView.updateToggleState(this.actionView, this.extraView, this.refreshAfter, data.isActionNewStatus);
        }
        // Both callback paths end here, so the view cannot stay disabled after a reply of either
        // kind.
        this.actionView.setEnabled(true);
    }

    @Override
    public void onOldStatus(NdActionData data)
    {
        this.actionView.setEnabled(true);
    }
}
