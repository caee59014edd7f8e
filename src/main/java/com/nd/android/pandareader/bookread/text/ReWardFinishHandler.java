/*
 * Finishes the reward activity on message 2, the value sent to finishHandler with a 200 ms delay
 * after a close click or a successful submit. Any other message goes to the base Handler.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * 打赏界面finish处理
 */
final class ReWardFinishHandler extends Handler
{
    private final ReWardActivity activity;

    ReWardFinishHandler(ReWardActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 2:
            activity.finish();
            break;

        default:
            super.handleMessage(msg);
            break;
        }
    }
}
