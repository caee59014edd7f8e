/*
 * Hides the soft keyboard when the watched view loses focus; gaining focus does nothing, unlike
 * CommentFocusListener, which also shows the keyboard.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class CommentFocusHideListener implements View.OnFocusChangeListener
{
    final CommentActivity commentActivity;

    CommentFocusHideListener(CommentActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if(! hasFocus)
            AppUtils.hideSoftInput(v);
    }
}
