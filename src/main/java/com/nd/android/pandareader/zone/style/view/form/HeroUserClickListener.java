/*
 * Opens a user's message page when the hero area's user entry is clicked. The click does anything
 * only if AppUtils.checkIntPair passes for the given pair and the view has an Activity. The form
 * must also have a non-empty userNameHref whose parsed action name is "readusermessage"; if any
 * check fails, nothing happens.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.netprotocol.FormEntity;

public final class HeroUserClickListener implements View.OnClickListener
{
    final HeroAreaBaseFormView view;
    private FormEntity.StyleForm10 form;

    public HeroUserClickListener(HeroAreaBaseFormView view, FormEntity.StyleForm10 form)
    {
        this.view = view;
        this.form = form;
    }

    @Override
    public final void onClick(View v)
    {
        if (AppUtils.checkIntPair(19890927, 1000))
        {
            Activity activity = view.getActivity();
            if (activity != null && form != null && !TextUtils.isEmpty(form.userNameHref))
            {
                NdActionUrl url = NdActionUrl.parse(form.userNameHref);
                if (url != null && "readusermessage".equals(url.getActionName()))
                {
                    // The form's img value is passed as the title argument of readUserMessage.
                    ActionRouter.readUserMessage(activity, form.userNameHref, form.img);
                }
            }
        }
    }
}
