/*
 * Shows an action's new count in a label.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.text.TextUtils;
import android.widget.TextView;

import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.netprotocol.NdActionData;

/**
 * Shows the new count only when it parses to a number above zero; a non-numeric string is
 * ignored.
 */
final class TabBaseCountCallback implements ReaduserdoDataListener
{
    private final TextView countView;
    final MockTabBaseFormView owner;

    TabBaseCountCallback(MockTabBaseFormView tabBaseFormView, TextView textView)
    {
        this.owner = tabBaseFormView;
        this.countView = textView;
    }

    @Override
    public void onNewStatus(NdActionData data)
    {
        try
        {
            // Each check short-circuits: parsing happens only after the null checks and the
            // emptiness check pass. A count of "0" or a negative count leaves the old text in
            // place.
            if ((data != null) && (countView != null) && (!TextUtils.isEmpty(data.actionNewCountString)) && (Integer.parseInt(data.actionNewCountString) > 0))
                this.countView.setText(data.actionNewCountString);
        }
        catch (NumberFormatException e)
        {
        }
    }

    @Override
    public void onOldStatus(NdActionData data)
    {
    }
}
