/*
 * Routes link clicks in a bookshop page. URLs the parent ZoneWebViewClient claims are left to it.
 * Every other URL opens in a new ShowInfoBrowserActivity instead of loading in the current
 * WebView.
 */
package com.nd.android.pandareader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.wscc.R;

public final class BookShopUrlHandler extends ZoneWebViewClient
{

    public BookShopUrlHandler(BookShopActivity bookshopactivity, BaseActivity baseactivity)
    {
        super(baseactivity);
        activity = bookshopactivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
label0:
        {
            // Both paths return true, so this WebView never loads a clicked link itself.
            if(!super.shouldOverrideUrlLoading(webview, s))
                break label0;
            return true;
        }
        // Applies the slide-in-from-right transition to the activity launched below.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        Bundle bundle = new Bundle();
        // The target browser activity receives the clicked URL plus two flags, and the same three
        // keys are used by BookStoreStyleClickListener for web pages.
        bundle.putString("code_visit_url", s);
        bundle.putBoolean("from_book_shop", true);
        bundle.putBoolean("need_to_append_sessionid", false);
        ActivityNavigator.launchActivityInGroup(activity, ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return true;
    }

    final BookShopActivity activity;
}
