/*
 * Routes a click on a detail page style item by its URL after marks are resolved. Readbyte actions
 * open a reader activity, other ndaction URLs go to the action router with the activity's action
 * handler, and any other URL opens the info browser with default parameters appended. Inside the
 * activity group, screens launch through ActivityNavigator and the style layout's history state is
 * stored; outside it, a plain Intent starts them.
 */
package com.nd.android.pandareader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.netprotocol.NdDataConst;

final class DetailStyleClickListener
    implements OnStyleClickListener
{

    DetailStyleClickListener(PyhDetailActivity pyhdetailactivity)
    {
        activity = pyhdetailactivity;
    }

    final PyhDetailActivity activity;
    @Override
    public final void onStyleClicked(NdDataConst.FormStyle formstyle, String url, View view, Bundle bundle)
    {
        // Clicks are ignored while there is no style builder, and for empty URLs.
        if(activity.styleBuilder == null) return;
        if(TextUtils.isEmpty(url)) return; 
    	String realUrl = ZoneStyleManager.resolveMarks(url);
        // indexOf equal to 0 is a prefix test. The readbyte test must come before the general
        // ndaction: test, because readbyte URLs also start with ndaction:.
        if(realUrl.indexOf("ndaction:readbyte") == 0)
        {
            Bundle readerBundle = new Bundle();
            readerBundle.putString("code_visit_url", realUrl);
            readerBundle.putBoolean("param_key_from_usergrade", activity.fromUserGrade);
            // The caller's bundle is added last, so its keys replace code_visit_url or
            // param_key_from_usergrade when they collide.
            if(bundle != null)
                readerBundle.putAll(bundle);
            // The reader class is chosen from the URL itself.
            Class readerClass = AppUtils.getActivityClassForUrl(realUrl);
            if(activity.isInPandareaderActivityGroup())
            {
                // The name returned by the launch is stored in the bundle.
                readerBundle.putString("activity_name", ActivityNavigator.launchActivityInGroup(activity, readerClass, readerBundle, Intent.FLAG_ACTIVITY_NEW_TASK));
                // setmHistoryState receives the layout's own current getHistoryState value.
                if(activity.styleLayout != null)
                    activity.styleLayout.setmHistoryState(activity.styleLayout.getHistoryState());
            } else
            {
                Intent intent = new Intent(activity, readerClass);
                intent.putExtras(readerBundle);
                activity.startActivity(intent);
            }
        } else
        if(realUrl.indexOf("ndaction:") == 0)
        {
            ActionHandler actionhandler = activity.getNdActionHandler();
            ActionRouter.forActivity(activity).handleUrlInView(null, realUrl, null, actionhandler, true);
        }else
        {
            Bundle browserBundle = new Bundle();
            // Only browser URLs get default parameters appended; action URLs are passed on as
            // resolved.
            browserBundle.putString("code_visit_url", UrlUtils.appendDefaultParams(realUrl));
            browserBundle.putBoolean("param_key_from_usergrade", activity.fromUserGrade);
            // The same merge order as the reader path applies, so caller keys win here too.
            if(bundle != null)
                browserBundle.putAll(bundle);
            if(activity.isInPandareaderActivityGroup())
            {
                ActivityNavigator.launchActivityInGroup(activity, ShowInfoBrowserActivity.class, browserBundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                if(activity.styleLayout != null)
                    activity.styleLayout.setmHistoryState(activity.styleLayout.getHistoryState());
            } else
            {
                Intent intent1 = new Intent(activity, ShowInfoBrowserActivity.class);
                intent1.putExtras(browserBundle);
                activity.startActivity(intent1);
            }
        }
    	
    }
    
    
}
