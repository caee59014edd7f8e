/*
 * Updates a reward count after an action. Nothing happens unless the owner has a style layout.
 * With a layout, a non-empty count is shown and, when numeric, stored in the form data as
 * "reward_coin". A null response reloads the whole layout instead. Unlike the other tab callbacks,
 * this one does not check isActionNewStatus.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.text.TextUtils;
import android.widget.TextView;

import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.netprotocol.NdActionData;

final class TabBaseRewardCallback implements ReaduserdoDataListener
{
    private final TextView countView;
    final MockTabBaseFormView owner;

    TabBaseRewardCallback(MockTabBaseFormView tabBaseFormView, TextView countView)
    {
        this.owner = tabBaseFormView;
        this.countView = countView;
    }

    @Override
    public void onNewStatus(NdActionData data)
    {
        StyleLayout refreshLayout = this.owner.getStyleLayout();
        if (refreshLayout != null)
        {
            // Without a layout, even a valid count is not shown, because the whole method is gated
            // on the layout.
            if (data != null)
            {
                if (!TextUtils.isEmpty(data.actionNewCountString))
                {
                    this.countView.setText(data.actionNewCountString);
                    try
                    {
                        // A count that does not parse as an int is still shown as text, but it is
                        // not written into the form data.
                        int count = Integer.parseInt(data.actionNewCountString);
                        MockTabBaseFormView.updateFormData(this.owner, refreshLayout, "reward_coin", count);
                    }
                    catch (NumberFormatException e)
                    {
                    }
                }
            }
            else
                refreshLayout.reload(true, true);
        }
    }

    @Override
    public void onOldStatus(NdActionData data)
    {
    }
}
