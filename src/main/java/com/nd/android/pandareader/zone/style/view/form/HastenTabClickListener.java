/*
 * On click, runs the entity's tab button action through ActionRouter.readUserDo with an empty
 * second argument. It reports to the form view's hastenListener, so a new status reloads the
 * layout.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.netprotocol.FormEntity;

final class HastenTabClickListener implements View.OnClickListener
{
    final StyleDetailHastenFormView view;
    private final FormEntity entity;

    HastenTabClickListener(StyleDetailHastenFormView view, FormEntity entity)
    {
        this.view = view;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v)
    {
        ActionRouter.readUserDo((Activity) view.getContext(), entity.tabButtonAction,
                "", null, view.hastenListener);
    }
}
