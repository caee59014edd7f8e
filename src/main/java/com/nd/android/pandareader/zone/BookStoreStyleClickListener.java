/*
 * Handles taps on bookstore style items by turning the item's URL into one of four actions: an
 * in-app search, opening a reader, dispatching an ndaction through ActionRouter, or opening a web
 * page in ShowInfoBrowserActivity. The zone config first rewrites markers in the URL, so nothing
 * happens until a config has loaded.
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
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.netprotocol.NdDataConst;

final class BookStoreStyleClickListener
    implements OnStyleClickListener
{

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle formstyle, String url, View view, Bundle bundle)
    {
        if(activity.zoneConfig == null || TextUtils.isEmpty(url))
            return;
        // The action name is parsed from the raw URL, while every branch below acts on realUrl
        // after replaceMark.
        NdActionUrl ndactionurl = NdActionUrl.parse(url);
        String realUrl = activity.zoneConfig.replaceMark(url);
        if(ndactionurl != null && "searchbook".equals(ndactionurl.getActionName()))
        {
            BookStoreActivity.performSearch(activity, realUrl);
            return;
        }
        // indexOf(...) == 0 is a starts-with test; this more specific prefix must be checked
        // before the plain "ndaction:" one, which would also match it.
        if(realUrl.indexOf("ndaction:readbyte") == 0)
        {
            Bundle readerBundle = new Bundle();
            readerBundle.putString("code_visit_url", realUrl);
            ActivityNavigator.launchActivityInGroup(activity, AppUtils.getActivityClassForUrl(realUrl), readerBundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            return;
        }
        if(realUrl.indexOf("ndaction:") == 0)
        {
            // Any other ndaction URL goes to ActionRouter with no WebView or extra handlers.
            ActionRouter.forActivity(activity).handleUrlInView(null, realUrl, null, null, true);
            return;
        } else
        {
            // A URL without an ndaction prefix is treated as a web page, and default query
            // parameters are appended before it reaches the browser activity.
            String browserUrl = UrlUtils.appendDefaultParams(realUrl);
            Bundle browserBundle = new Bundle();
            browserBundle.putString("code_visit_url", browserUrl);
            browserBundle.putBoolean("from_book_shop", true);
            browserBundle.putBoolean("need_to_append_sessionid", false);
            ActivityNavigator.launchActivityInGroup(activity, ShowInfoBrowserActivity.class, browserBundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            return;
        }
    }

    final BookStoreActivity activity;

    BookStoreStyleClickListener(BookStoreActivity bookstoreactivity)
    {
        super();
        activity = bookstoreactivity;
    }
}
