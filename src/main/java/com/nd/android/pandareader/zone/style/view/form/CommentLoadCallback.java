/*
 * Callback that CommentLoadClickListener registers under a comment id. When a bundle arrives whose
 * command_id equals that id, it pushes the returned up and reward counts into the item view. The
 * update is skipped when the comment has child replies.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.BundleCallback;
import com.nd.netprotocol.FormEntity;

final class CommentLoadCallback implements BundleCallback
{
    final CommentLoadClickListener clickListener;
    private final FormEntity.StyleForm9 form;
    private final View itemView;

    CommentLoadCallback(CommentLoadClickListener clickListener, FormEntity.StyleForm9 form,
            View itemView)
    {
        this.clickListener = clickListener;
        this.form = form;
        this.itemView = itemView;
    }

    @Override
    public final Object call(Bundle params)
    {
        if (params != null)
        {
            String key = params.getString("command_id");
            if (!TextUtils.isEmpty(key) && key.equals(form.commentId))
            {
                // A missing key yields -1 for that count, and the -1 is passed on unchanged to
                // updateCommentCounts.
                int up = params.getInt("up_count", -1);
                int red = params.getInt("reward_coin", -1);
                if (form.childList == null || form.childList.isEmpty())
                    StyleCommentFormView.updateCommentCounts(form, itemView, up, red);
            }
        }
        // Returns false in every case, including when the id matches.
        return false;
    }
}
