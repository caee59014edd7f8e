package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * 打赏界面finish处理
 */
final class ReWardFinishHandler extends Handler
{
    private final ReWardActivity a;

    ReWardFinishHandler(ReWardActivity activity)
    {
        a = activity;
    }

    public final void handleMessage(Message msg)
    {
        // Only message 2 finishes the activity.
        switch (msg.what)
        {
        case 2:
            a.finish();
            break;

        default:
            super.handleMessage(msg);
            break;
        }
    }
}
