/*
 * Routes clicks on style items of a StyleLayoutManager by the resolved URL. Readbyte actions open
 * a reader activity, other ndaction URLs go to the action router with no action handler, and any
 * other URL opens the info browser. Every launch goes through ActivityNavigator in the group, with
 * param_key_from_usergrade set to false.
 */
package com.nd.android.pandareader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.netprotocol.NdDataConst;

final class StyleClickListener implements OnStyleClickListener
{
	final StyleLayoutManager owner;
	
	StyleClickListener(StyleLayoutManager styleLayoutManager)
    {
        owner = styleLayoutManager;
    }

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle formstyle, String url, View view, Bundle bundle)
    {
        // No click is handled after release has cleared styleData, or when no activity is set.
        if(owner.styleData == null || owner.activity == null) return;
        if(TextUtils.isEmpty(url)) return;
		String realUrl = ZoneStyleManager.resolveMarks(url);
        // The readbyte prefix must be tested before the wider ndaction: prefix, which it also
        // matches.
        if(realUrl.indexOf("ndaction:readbyte") == 0)
        {
			Bundle readerBundle = new Bundle();
			readerBundle.putString("code_visit_url", realUrl);
			readerBundle.putBoolean("param_key_from_usergrade", false);
            // The caller's bundle is merged after the defaults and can overwrite them.
            if(bundle != null)
                readerBundle.putAll(bundle);
            Class readerClass = AppUtils.getActivityClassForUrl(realUrl);
            // The name returned by the launch is stored in readerBundle only after the launch
            // call.
            readerBundle.putString("activity_name", ActivityNavigator.launchActivityInGroup(owner.activity, readerClass, readerBundle, Intent.FLAG_ACTIVITY_NEW_TASK));  
        } else
        if(realUrl.indexOf("ndaction:") == 0)
        	ActionRouter.forActivity(owner.activity).handleUrlInView(null, realUrl, null, null, true);
        else{
            Bundle browserBundle = new Bundle();
            // Default parameters are appended only to browser URLs.
            browserBundle.putString("code_visit_url", UrlUtils.appendDefaultParams(realUrl));
            browserBundle.putBoolean("param_key_from_usergrade", false);
            if(bundle != null)
                browserBundle.putAll(bundle);
            {
            	ActivityNavigator.launchActivityInGroup(owner.activity, ShowInfoBrowserActivity.class, browserBundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                return;
            }
        }
    }
}
