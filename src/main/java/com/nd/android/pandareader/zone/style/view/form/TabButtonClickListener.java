/*
 * On click, runs the entity's tab button action through ActionRouter.readUserDo. It passes the
 * form view's restype as the second argument and its actionListener for the result. The view's
 * context must be an Activity.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.netprotocol.FormEntity;

final class TabButtonClickListener implements View.OnClickListener
{
    final StyleCommentFormView view;
    private final FormEntity entity;

    TabButtonClickListener(StyleCommentFormView view, FormEntity entity)
    {
        this.view = view;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v)
    {
        ActionRouter.readUserDo((Activity) view.getContext(), entity.tabButtonAction,
                view.restype, null, view.actionListener);
    }
}
