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

/**
 * Routes a clicked style link: readbyte actions open a reader activity, other ndaction links go to
 * the action router, and anything else opens in the browser activity.
 */
final class DetailStyleClickListener
    implements OnStyleClickListener
{

    DetailStyleClickListener(PyhDetailActivity pyhdetailactivity)
    {
        activity = pyhdetailactivity;
    }

    final PyhDetailActivity activity;
    @Override
    public final void onStyleClicked(NdDataConst.FormStyle formstyle, String s, View view, Bundle bundle)
    {
        // Clicks are ignored until a style builder exists, and empty links are ignored too.
        if(activity.styleBuilder == null) return;
        if(TextUtils.isEmpty(s)) return; 
    	String s1 = ZoneStyleManager.resolveMarks(s);
        // The readbyte check must come before the general ndaction check, because every readbyte
        // link also starts with "ndaction:".
        if(s1.indexOf("ndaction:readbyte") == 0)
        {
            Bundle bundle1 = new Bundle();
            bundle1.putString("code_visit_url", s1);
            bundle1.putBoolean("param_key_from_usergrade", activity.fromUserGrade);
            // Caller extras are added last, so they override the visit url and the user grade flag
            // when keys clash.
            if(bundle != null)
                bundle1.putAll(bundle);
            Class class1 = AppUtils.getActivityClassForUrl(s1);
            if(activity.isInPandareaderActivityGroup())
            {
                // The name returned by the launch is stored in the bundle.
                bundle1.putString("activity_name", ActivityNavigator.launchActivityInGroup(activity, class1, bundle1, Intent.FLAG_ACTIVITY_NEW_TASK));
                // The layout's history state is saved so it can be restored when the user comes
                // back inside the group.
                if(activity.styleLayout != null)
                    activity.styleLayout.setmHistoryState(activity.styleLayout.getHistoryState());
            } else
            {
                Intent intent = new Intent(activity, class1);
                intent.putExtras(bundle1);
                activity.startActivity(intent);
            }
        } else
        if(s1.indexOf("ndaction:") == 0)
        {
            ActionHandler actionhandler = activity.getNdActionHandler();
            ActionRouter.forActivity(activity).handleUrlInView(null, s1, null, actionhandler, true);
        }else
        {
            Bundle bundle2 = new Bundle();
            // Only browser links get the default parameters appended; action links are passed
            // through unchanged.
            bundle2.putString("code_visit_url", UrlUtils.appendDefaultParams(s1));
            bundle2.putBoolean("param_key_from_usergrade", activity.fromUserGrade);
            if(bundle != null)
                bundle2.putAll(bundle);
            if(activity.isInPandareaderActivityGroup())
            {
                ActivityNavigator.launchActivityInGroup(activity, ShowInfoBrowserActivity.class, bundle2, Intent.FLAG_ACTIVITY_NEW_TASK);
                if(activity.styleLayout != null)
                    activity.styleLayout.setmHistoryState(activity.styleLayout.getHistoryState());
            } else
            {
                Intent intent1 = new Intent(activity, ShowInfoBrowserActivity.class);
                intent1.putExtras(bundle2);
                activity.startActivity(intent1);
            }
        }
    	
    }
    
    
}
