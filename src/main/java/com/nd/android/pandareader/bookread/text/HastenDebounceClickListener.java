/*
 * Debounces the hasten button, using the activity's lastClickTime as shared state. A click is
 * accepted only if at least 5000 ms have passed since the last accepted one. An accepted click
 * sends the hasten request when a network is available, or posts a short connection-failure toast
 * when it is not.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

/**
 * 催一催去抖点击监听
 */
final class HastenDebounceClickListener implements View.OnClickListener
{
    private final HastenActivity activity;

    HastenDebounceClickListener(HastenActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        if (System.currentTimeMillis() - activity.lastClickTime >= 5000)
        {
            // The time is stored before the network check, so a click that fails for lack of
            // network still starts a new 5-second wait. For example, clicks at 0 s and 3 s give
            // one attempt.
            activity.lastClickTime = System.currentTimeMillis();
            if (NetworkClients.isNetworkAvailable())
            {
                HastenActivity.sendHasten(activity);
            }
            else
            {
                ToastHelper.postResource(R.string.common_message_netConnectFail, Toast.LENGTH_SHORT);
            }
        }
    }
}
