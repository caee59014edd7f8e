/*
 * PullListener that hands a pulled NdActionData to the action's listener, choosing onNewStatus or
 * onOldStatus by its isActionNewStatus flag. Errors are ignored.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.netprotocol.NdActionData;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;

final class ReaduserdoPullListener implements PullListener
{

    ReaduserdoPullListener(ReaduserdoNdAction action)
    {
        this.action = action;
    }

    @Override
    public final void onPulled(int type, Object obj, PullResult result)
    {
        // Preconditions: the pulled object must be an NdActionData and the action's listener must
        // be set, since neither is checked.
        NdActionData data = (NdActionData)obj;
        if (data.isActionNewStatus)
        {
            action.listener.onNewStatus(data);
        } else
        {
            action.listener.onOldStatus(data);
        }
    }

    @Override
    public final void onError(int type, int errCode, PullResult result)
    {

    }

    final ReaduserdoNdAction action;

}
