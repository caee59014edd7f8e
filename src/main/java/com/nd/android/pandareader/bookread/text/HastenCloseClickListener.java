/*
 * Handles the hasten screen's close button. It hides the soft keyboard for the clicked view, then
 * posts message 2 to the activity's result handler after 200 ms.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

/**
 * 催一催界面关闭按钮监听
 */
final class HastenCloseClickListener implements android.view.View.OnClickListener
{
    private final HastenActivity activity;

    HastenCloseClickListener(HastenActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        AppUtils.hideSoftInput(v);
        // With no result handler set, a click only hides the keyboard and the screen stays open.
        if (activity.resultHandler != null)
        {
            activity.resultHandler.sendEmptyMessageDelayed(2, 200L);
        }
    }
}
