package com.nd.android.pandareader.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.netprotocol.NdDataConst;

/**
 * Routes clicks from the style layout by URL after resolving its marks. "ndaction:readbyte" links
 * launch the activity returned by AppUtils.getActivityClassForUrl. Other "ndaction:" links go to
 * ActionRouter. Anything else opens ShowInfoBrowserActivity with default parameters appended.
 */
final class StyleClickHandler
    implements OnStyleClickListener
{

    final BookStyleHost host;

    StyleClickHandler(BookStyleHost host)
    {
        this.host = host;
    }

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle formstyle, String url, View view, Bundle bundle)
    {
        // Clicks are dropped for empty URLs and after BookStyleHost.release, which nulls
        // styleBuilder.
        if(host.styleBuilder == null || host.activity == null || TextUtils.isEmpty(url))
            return;
        url = com.nd.android.pandareader.zone.style.ZoneStyleManager.resolveMarks(url);
        // The readbyte test must come first, because its prefix also matches the generic
        // "ndaction:" test.
        if(url.indexOf("ndaction:readbyte") == 0)
        {
            Bundle extras = new Bundle();
            extras.putString("code_visit_url", url);
            extras.putBoolean("param_key_from_usergrade", false);
            // putAll runs after the defaults, so a caller bundle that holds code_visit_url or
            // param_key_from_usergrade overrides them.
            if(bundle != null)
                extras.putAll(bundle);
            Class activityClass = AppUtils.getActivityClassForUrl(url);
            // The returned activity name is stored in the bundle after the launch has already
            // used it.
            extras.putString("activity_name", ActivityNavigator.launchActivityInGroup(host.activity, activityClass, extras, Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        if(url.indexOf("ndaction:") == 0)
        {
            ActionRouter.forActivity(host.activity).handleUrlInView(null, url, null, null, true);
            return;
        }
        Bundle extras = new Bundle();
        // Only this path appends default parameters; the readbyte path passes the resolved URL
        // unchanged.
        extras.putString("code_visit_url", UrlUtils.appendDefaultParams(url));
        extras.putBoolean("param_key_from_usergrade", false);
        if(bundle != null)
            extras.putAll(bundle);
        ActivityNavigator.launchActivityInGroup(host.activity, ShowInfoBrowserActivity.class, extras, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
