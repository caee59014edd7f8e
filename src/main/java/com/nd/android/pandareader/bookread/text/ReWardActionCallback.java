/*
 * Receives the result of a reward action request and routes it. A resultState of 10000 with
 * isActionNewStatus posts message 0, carrying the server message, to errorHandler, and runs the
 * "reward_callback" registered callback. A resultState of 10000 without that flag posts message 1
 * with the message. Any other state hides the waiting view and shows errMsg in a centred toast. A
 * request error posts an empty message 1.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;

import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdActionData;

final class ReWardActionCallback implements PullListener
{
    private final ReWardActivity activity;

    ReWardActionCallback(ReWardActivity activity)
    {
        this.activity = activity;
    }

    public final void onPulled(int requestId, Object data, PullResult result)
    {
        NdActionData actionData = (NdActionData) data;
        if (actionData != null)
        {
            if (actionData.resultState == 10000)
            {
                if (actionData.isActionNewStatus)
                {
                    if (activity.errorHandler != null)
                    {
                        // obtainMessage stores actionData.message as obj, so the handler gets the
                        // server text together with the what code.
                        final Message msg = activity.errorHandler.obtainMessage(0, actionData.message);
                        activity.errorHandler.sendMessage(msg);
                    }
                    Bundle arg = new Bundle();
                    // The whole NdActionData goes into the Bundle under "action_data", so a
                    // callback registered as "reward_callback" finds it under that key.
                    arg.putSerializable("action_data", actionData);
                    BundleCallbackRegistry.getInstance().runCallback("reward_callback", arg);
                }
                else
                {
                    if (activity.errorHandler != null)
                    {
                        final Message msg = activity.errorHandler.obtainMessage(1, actionData.message);
                        activity.errorHandler.sendMessage(msg);
                    }
                }
            }
            else
            {
                // For other result states, errMsg is shown and the screen is let go for another
                // try. Null data is ignored silently.
                activity.hideWaiting();
                ToastHelper.showText(actionData.errMsg, Gravity.CENTER);
            }
        }
    }

    @Override
    public void onError(int requestId, int resultCode, PullResult result)
    {
        // Unlike the data path, no text is attached here, so the message's obj stays null.
        if (activity.errorHandler != null)
        {
            activity.errorHandler.sendEmptyMessage(1);
        }
    }
}
