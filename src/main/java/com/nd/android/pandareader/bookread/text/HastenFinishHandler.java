/*
 * Finishes the hasten activity when it gets message 2, the value HastenCloseClickListener posts
 * with a 200 ms delay. Any other message goes to the base Handler.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * 催一催界面的finish处理
 */
final class HastenFinishHandler extends Handler
{
    private final HastenActivity activity;

    HastenFinishHandler(HastenActivity activity)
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
