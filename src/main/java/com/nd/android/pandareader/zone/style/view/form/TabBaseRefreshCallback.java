/*
 * After an action completes with a new status, reloads the owner's style layout when one is
 * present. It then always calls MockTabBaseFormView.refreshPreviousActivity, whatever the response
 * holds, even when it is null. An old status does nothing.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.netprotocol.NdActionData;

final class TabBaseRefreshCallback implements ReaduserdoDataListener
{
    final MockTabBaseFormView owner;

    TabBaseRefreshCallback(MockTabBaseFormView tabBaseFormView)
    {
        this.owner = tabBaseFormView;
    }

    @Override
    public void onNewStatus(NdActionData data)
    {
        StyleLayout styleLayout = this.owner.getStyleLayout();
        if (styleLayout != null)
        {
            styleLayout.reload(true, true);
        }
        MockTabBaseFormView.refreshPreviousActivity();
    }

    @Override
    public void onOldStatus(NdActionData data)
    {
    }
}
