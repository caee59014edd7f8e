/*
 * Click handler that opens a user-message action: each click passes the stored href and title to
 * ActionRouter.readUserMessage. The owning form view's context is cast to Activity, so that view
 * must be attached to an Activity context.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;

final class ActionClickListener implements View.OnClickListener
{
    final StyleCommentFormView view;
    private final String href;
    private final String title;

    ActionClickListener(StyleCommentFormView view, String href, String title)
    {
        this.view = view;
        this.href = href;
        this.title = title;
    }

    @Override
    public final void onClick(View v)
    {
        ActionRouter.readUserMessage((Activity) view.getContext(), href, title);
    }
}
