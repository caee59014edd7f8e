/*
 * Reacts to keyword list events for the bookstore search. A deleted keyword is shown in the title.
 * A selected keyword becomes a search URL, which is stored on the activity and opened in
 * ShowInfoBrowserActivity.
 */
package com.nd.android.pandareader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.thirdpart.KeywordActionListener;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 搜索关键字的回调.
 */
final class BookShopCallback implements KeywordActionListener {
    
    final BaseBrowserActivity activity;

    private int lastIndex = -1;

    BookShopCallback(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDeleted(String keyword) {
        if (activity.titleView != null) {
            activity.titleView.setText(keyword);
        }
    }

    @Override
    public final void onItemSelected(String keyword) {
        // The keyword is URL-encoded and appended to the search base URL.
        StringBuffer sb = new StringBuffer(ServerUrls.newPandaSearchUrl);
        // For the keyword "a b" the appended part is "a%20b". The result is kept in
        // activity.pendingUrl, which the following steps read and may replace.
        activity.pendingUrl = sb.append(Uri.encode(keyword)).toString();
        
        // 进行跳转
        String sessionid = AppUtils.getSessionIdOrDefault();
        // Default parameters are appended only when a session id is available and the URL does not
        // already contain it.
        if (!TextUtils.isEmpty(sessionid)) {
            if (!activity.pendingUrl.contains(sessionid)) {
                activity.pendingUrl = UrlUtils.appendDefaultParams(activity.pendingUrl);
            }
        }
        
        Logger.info(activity.pendingUrl);
        Bundle bundle = new Bundle();
        // The bundle carries the URL together with a flag marking the bookstore as the origin.
        bundle.putString("code_visit_url", activity.pendingUrl);
        bundle.putBoolean("from_book_shop", true);
        // The flag is passed through unchanged to the navigator with the bundle.
        ActivityNavigator.launchActivityInGroup(activity, ShowInfoBrowserActivity.class, 
                bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }
}
