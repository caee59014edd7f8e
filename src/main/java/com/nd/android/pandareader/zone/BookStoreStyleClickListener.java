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
    public final void onStyleClicked(NdDataConst.FormStyle formstyle, String s, View view, Bundle bundle)
    {
        if(activity.zoneConfig == null || TextUtils.isEmpty(s))
            return;
        NdActionUrl ndactionurl = NdActionUrl.parse(s);
        // The parse is done on the raw URL, while every later branch uses the marker-replaced URL.
        String s1 = activity.zoneConfig.replaceMark(s);
        // A search action is handled here first, so it never reaches the generic ndaction routing
        // below.
        if(ndactionurl != null && "searchbook".equals(ndactionurl.getActionName()))
        {
            BookStoreActivity.performSearch(activity, s1);
            return;
        }
        // A readbyte action opens its own activity, picked from the URL, and has to be checked
        // before the general "ndaction:" prefix.
        if(s1.indexOf("ndaction:readbyte") == 0)
        {
            Bundle bundle1 = new Bundle();
            bundle1.putString("code_visit_url", s1);
            ActivityNavigator.launchActivityInGroup(activity, AppUtils.getActivityClassForUrl(s1), bundle1, Intent.FLAG_ACTIVITY_NEW_TASK);
            return;
        }
        if(s1.indexOf("ndaction:") == 0)
        {
            ActionRouter.forActivity(activity).handleUrlInView(null, s1, null, null, true);
            return;
        } else
        {
            // Plain web URLs get the default parameters here, since the browser is told not to
            // append a session id.
            String s2 = UrlUtils.appendDefaultParams(s1);
            Bundle bundle2 = new Bundle();
            bundle2.putString("code_visit_url", s2);
            bundle2.putBoolean("from_book_shop", true);
            bundle2.putBoolean("need_to_append_sessionid", false);
            ActivityNavigator.launchActivityInGroup(activity, ShowInfoBrowserActivity.class, bundle2, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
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
