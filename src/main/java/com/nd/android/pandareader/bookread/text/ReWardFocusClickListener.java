/*
 * On click, hides the keyboard for the given text field and moves focus to the given image view.
 * The image view is also made focusable in touch mode, and the reward view is asked to lay out
 * again.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * 打赏界面收起输入法并转移焦点的点击监听
 */
final class ReWardFocusClickListener implements View.OnClickListener
{
    private final ReWardActivity activity;
    private final EditText editText;
    private final ImageView imageView;

    ReWardFocusClickListener(ReWardActivity activity, EditText editText, ImageView imageView)
    {
        this.activity = activity;
        this.editText = editText;
        this.imageView = imageView;
    }

    public final void onClick(View v)
    {
        AppUtils.hideSoftInput(editText);
        imageView.requestFocus();
        imageView.setFocusableInTouchMode(true);
        // requestLayout on rewardView makes the whole reward panel be measured and laid out again
        // after the focus change.
        activity.rewardView.requestLayout();
    }
}
