/*
 * Hides the soft keyboard for a hasten-screen view as soon as that view loses focus. Gaining focus
 * leaves the keyboard as it is.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

/**
 * 催一催界面焦点监听，失去焦点时收起输入法
 */
final class HastenFocusChangeListener implements View.OnFocusChangeListener
{
    private final HastenActivity activity;

    HastenFocusChangeListener(HastenActivity activity)
    {
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (!hasFocus)
        {
            AppUtils.hideSoftInput(view);
        }
    }
}
