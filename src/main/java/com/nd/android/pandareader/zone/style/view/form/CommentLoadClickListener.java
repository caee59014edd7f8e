/*
 * On click, stores the comment id as the form view's requestKey and registers a
 * CommentLoadCallback under that id in the shared BundleCallbackRegistry. A later bundle carrying
 * the same command_id then updates this item's counts.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.netprotocol.FormEntity;

final class CommentLoadClickListener implements View.OnClickListener
{
    final StyleCommentFormView view;
    private final FormEntity.StyleForm9 form;
    private final View itemView;

    CommentLoadClickListener(StyleCommentFormView view, FormEntity.StyleForm9 form, View itemView)
    {
        this.view = view;
        this.form = form;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v)
    {
        view.requestKey = form.commentId;
        BundleCallbackRegistry.getInstance().registerCallback(form.commentId,
                new CommentLoadCallback(this, form, itemView));
    }
}
