/*
 * Click listener that hands the URL fixed at construction to the detail activity's action router,
 * with the flag set to true, on every click.
 */
package com.nd.android.pandareader.zone;

import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;

final class ActionClickListener
    implements android.view.View.OnClickListener
{

    public ActionClickListener(PyhDetailActivity pyhdetailactivity, String s)
    {
        activity = pyhdetailactivity;
        url = s;
    }
    final PyhDetailActivity activity;
    private String url;
    @Override
    public final void onClick(View view)
    {
        ActionRouter.forActivity(activity).handleUrlWithFlag(url, true);
    }
}
