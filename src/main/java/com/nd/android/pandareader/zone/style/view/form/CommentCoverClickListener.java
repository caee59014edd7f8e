/*
 * Forwards a click on a comment cover to the owner's style click listener. The click is reported
 * as a COMMENT style, together with the style name given at construction and the owner's current
 * bundle. Nothing happens if the owner has no listener set.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.netprotocol.NdDataConst.FormStyle;

final class CommentCoverClickListener implements View.OnClickListener
{
    private final String styleName;
    final StyleCommentFormView owner;

    CommentCoverClickListener(StyleCommentFormView commentFormView, String styleName)
    {
        this.owner = commentFormView;
        this.styleName = styleName;
    }

    @Override
    public void onClick(View view)
    {
        if (this.owner.styleClickListener != null)
            this.owner.styleClickListener.onStyleClicked(FormStyle.COMMENT, this.styleName, view, this.owner.bundle);
    }
}
