/*
 * Handles the reward-info load result on the handler's thread. The waiting view is hidden for
 * every message. Message 0 builds the reward views, and message 1 posts a short network-error
 * toast.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * 打赏信息加载结果处理
 */
final class ReWardResultHandler extends Handler
{
    private final ReWardActivity activity;

    ReWardResultHandler(ReWardActivity rePayActivity)
    {
        activity = rePayActivity;
    }

    public final void handleMessage(Message msg)
    {
        // Any exception from hiding the waiting view or building the views is logged at debug
        // level and dropped, so it does not leave handleMessage.
        try
        {
            activity.hideWaiting();
            switch (msg.what)
            {
            case 0:
                ReWardActivity.initRewardViews(activity);
                break;
            case 1:
                ToastHelper.postResource(R.string.network_error, Toast.LENGTH_SHORT);
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
        catch (Exception e)
        {
            Logger.debug(e);
        }
    }
}
