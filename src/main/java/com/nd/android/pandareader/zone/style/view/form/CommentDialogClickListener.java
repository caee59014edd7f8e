/*
 * Handles the choice made in a comment's option dialog. Item 0 sends the comment link to the form
 * view's style click listener as a COMMENT event. Item 1 starts the reply action through
 * ActionRouter.readUserDo with the form view's action listener. The dialog is dismissed first for
 * every index, and any other index does nothing more.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.netprotocol.NdDataConst;

final class CommentDialogClickListener implements DialogInterface.OnClickListener
{
    final StyleCommentFormView view;
    private final String url;
    private final View itemView;
    
    private final String replyUrl;
    private final String userName;

    CommentDialogClickListener(StyleCommentFormView view, String url, View itemView,
            String replyUrl, String userName)
    {
        this.view = view;
        this.url = url;
        this.itemView = itemView;
        this.replyUrl = replyUrl;
        this.userName = userName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        dialog.dismiss();
        switch (index)
        {
            case 0:
                if (!TextUtils.isEmpty(url))
                {
                    if (view.styleClickListener != null)
                        view.styleClickListener.onStyleClicked(NdDataConst.FormStyle.COMMENT, url, itemView, view.bundle);
                    // The break sits inside the if, so only a non-empty url stops here. With a url
                    // and a null styleClickListener, choosing item 0 just closes the dialog.
                    break;
                }
                // 没有链接时按第二项处理
            case 1:
                ActionRouter.readUserDo((Activity) view.getContext(),
                        replyUrl, userName, null, view.actionListener);
                break;
        }
    }
}
