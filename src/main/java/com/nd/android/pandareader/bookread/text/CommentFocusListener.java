/*
 * Ties the soft keyboard to the focus of a view in CommentActivity: the keyboard is shown when the
 * view gains focus and hidden when it loses focus.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class CommentFocusListener implements View.OnFocusChangeListener
{
    final CommentActivity commentActivity;

    CommentFocusListener(CommentActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if(! hasFocus)
            AppUtils.hideSoftInput(v);
        else
            AppUtils.showSoftInput(v);
    }
}
