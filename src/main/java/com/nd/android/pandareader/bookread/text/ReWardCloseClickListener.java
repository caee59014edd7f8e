/*
 * Closes the reward screen. It hides the keyboard for the clicked view, then posts message 2 to
 * finishHandler after 200 ms; ReWardFinishHandler turns that value into finish().
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

/**
 * 打赏界面关闭按钮监听
 */
final class ReWardCloseClickListener implements View.OnClickListener
{
    private final ReWardActivity activity;

    ReWardCloseClickListener(ReWardActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        AppUtils.hideSoftInput(v);
        activity.finishHandler.sendEmptyMessageDelayed(2, 200);
    }
}
