/*
 * Runs the action URL attached to a mix form's right-hand control. A readuserdo action goes
 * through readUserDo with an ActionResultListener, which refreshes the layout. Any other URL,
 * including one that fails to parse, goes to the activity's action router with the flag set.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;

final class RightActionClickListener implements View.OnClickListener {
    private final String url;

    final StyleWinMixFormView mixView;

    RightActionClickListener(StyleWinMixFormView mixView, String url) {
        this.mixView = mixView;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = mixView.getActivity();
        // Without an activity there is nothing to route through, so the tap is dropped.
        if (activity != null) {
            NdActionUrl actionUrl = NdActionUrl.parse(url);
            if (actionUrl != null
                    && "readuserdo".equals(actionUrl.getActionName())) {
                ActionRouter.readUserDo(activity, url, "", null,
                        new ActionResultListener(this));
            }

            else {
                ActionRouter actionRouter = ActionRouter
                        .forActivity(activity);
                actionRouter.handleUrlWithFlag(url, true);
            }
        }
    }
}
