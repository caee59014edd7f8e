/*
 * Marker implementation that only holds the owning comment form view and adds no behaviour of its
 * own.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.common.view.Marker;

final class CommentViewListener implements Marker
{
    final StyleCommentFormView view;

    CommentViewListener(StyleCommentFormView view)
    {
        this.view = view;
    }
}
