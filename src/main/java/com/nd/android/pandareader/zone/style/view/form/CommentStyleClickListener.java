/*
 * Forwards a click on a comment item to the form view's style click listener as a COMMENT style
 * event. It passes the stored data string, the clicked view and the form view's bundle, and does
 * nothing when no listener is set.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.netprotocol.NdDataConst;

final class CommentStyleClickListener implements View.OnClickListener
{
    final StyleCommentFormView view;
    private final String data;

    CommentStyleClickListener(StyleCommentFormView view, String data)
    {
        this.view = view;
        this.data = data;
    }

    @Override
    public final void onClick(View v)
    {
        if (view.styleClickListener != null)
            view.styleClickListener.onStyleClicked(NdDataConst.FormStyle.COMMENT, data, v, view.bundle);
    }
}
