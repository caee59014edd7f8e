/*
 * On click, opens the option dialog for this comment through
 * StyleCommentFormView.showOptionDialog. It passes the form's reply href, link href and user name,
 * plus the clicked view.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.netprotocol.FormEntity;

final class ReplyClickListener implements View.OnClickListener
{
    final StyleCommentFormView view;
    private final FormEntity.StyleForm9 form;

    ReplyClickListener(StyleCommentFormView view, FormEntity.StyleForm9 form)
    {
        this.view = view;
        this.form = form;
    }

    @Override
    public final void onClick(View v)
    {
        StyleCommentFormView.showOptionDialog(view, form.replyHref, form.href, form.userName, v);
    }
}
