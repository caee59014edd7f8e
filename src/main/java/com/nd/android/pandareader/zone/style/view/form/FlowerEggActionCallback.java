/*
 * Reacts to a flower or egg action result. When the action reached a new status, the count label
 * is rewritten from the flower_or_egg string, filled with the form's caption and the returned
 * count, with its numbers highlighted. The two toggle views are then updated through
 * MockTabBaseFormView.updateToggleState. An old status is ignored.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.NdActionData;

final class FlowerEggActionCallback implements ReaduserdoDataListener
{
    private final TextView countView;
    private final StyleForm7 form;
    private final View leftView;
    private final View rightView;
    private final boolean showFlag;
    final MockTabBaseFormView owner;

    FlowerEggActionCallback(MockTabBaseFormView tabBaseFormView, TextView countView, StyleForm7 form, View leftView, View rightView, boolean showFlag)
    {
        this.owner = tabBaseFormView;
        this.countView = countView;
        this.form = form;
        this.leftView = leftView;
        this.rightView = rightView;
        this.showFlag = showFlag;
    }

    @Override
    public void onNewStatus(NdActionData data)
    {
        // The update requires a new status, a count view and a form. If any is missing, the views
        // stay untouched.
        if ((data != null) && (data.isActionNewStatus) && (this.countView != null) && (this.form != null))
        {
            if (!TextUtils.isEmpty(data.actionNewCountString))
            {
                // The format string takes the form's caption first and the count string second.
                String caption = this.owner.getResources().getString(R.string.flower_or_egg, new Object[] { this.form.caption, data.actionNewCountString });
                CharSequence span = SpanUtils.highlightNumbers(this.owner.getContext(), caption);
                this.countView.setText(span);
            }
            // The toggle state is updated even when no count string came back. Only the label text
            // depends on that string.
            MockTabBaseFormView.updateToggleState(this.leftView, this.rightView, this.showFlag, data.isActionNewStatus);
        }
    }

    @Override
    public void onOldStatus(NdActionData data)
    {
    }
}
