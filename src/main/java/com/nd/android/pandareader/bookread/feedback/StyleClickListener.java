/*
 * Handles clicks on items of the feedback page's style layout by opening another
 * ReadFeedbackActivity for the clicked URL. The URL has its marks resolved first, and item details
 * from the click are merged into the launch extras next to code_visit_url, which the new instance
 * reads in onCreate.
 */
package com.nd.android.pandareader.bookread.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.netprotocol.NdDataConst.FormStyle;

final class StyleClickListener implements OnStyleClickListener
{

    /**
     * Create instance
     * 
     * @param readFeedbackActivity
     */
    StyleClickListener(ReadFeedbackActivity readFeedbackActivity)
    {
        activity = readFeedbackActivity;
    }

    @Override
    public final void onStyleClicked(FormStyle formStyle, String visitUrl, View formView, Bundle itemInfo)
    {
        // Clicks are dropped once the activity's onDestroy has nulled styleViewBuilder, or when
        // there is no URL.
        if (activity.styleViewBuilder == null || TextUtils.isEmpty(visitUrl))
        {
            return;
        }
        visitUrl = ZoneStyleManager.resolveMarks(visitUrl);
        boolean isHandled = false;
        if (!TextUtils.isEmpty(visitUrl))
        {
            String lowerUrl = visitUrl.toLowerCase();
            // A URL with neither act= nor qt= (checked case-insensitively) is launched into the
            // activity group directly; for example a URL containing "?act=5" falls through to the
            // second branch.
            if (!lowerUrl.contains("act=") && !lowerUrl.contains("qt="))
            {
                Bundle params = new Bundle();
                params.putString("code_visit_url", visitUrl);
                if (itemInfo != null)
                {
                    params.putAll(itemInfo);
                }
                ActivityNavigator.launchActivityInGroup(activity, ReadFeedbackActivity.class, params, Intent.FLAG_ACTIVITY_NEW_TASK);
                isHandled = true;
            }
        }
        if (!isHandled)
        {
            Bundle params = new Bundle();
            params.putString("code_visit_url", visitUrl);
            if (itemInfo != null)
            {
                params.putAll(itemInfo);
            }

            // The fallback picks a group launch or a plain startActivity depending on whether the
            // current activity lives inside the activity group.
            if (activity.isInPandareaderActivityGroup())
            {
                String activityName = ActivityNavigator.launchActivityInGroup(activity, ReadFeedbackActivity.class, params, Intent.FLAG_ACTIVITY_NEW_TASK);
                params.putString("activity_name", activityName);
            }
            else
            {
                Intent intent = new Intent(activity, ReadFeedbackActivity.class);
                intent.putExtras(params);
                activity.startActivity(intent);
            }
        }

    }

    final ReadFeedbackActivity activity;
}
