/*
 * Web view filter that takes over for the shop's main web view when it has no back history and no
 * last URL, and reselects the current tab instead.
 */
package com.nd.android.pandareader.zone;

import android.text.TextUtils;

import com.nd.android.pandareader.common.view.WebGroup.InnerWebView;
import com.nd.android.pandareader.common.view.WebViewFilter;

final class BookShopWebCallback
    implements WebViewFilter
{

    BookShopWebCallback(BookShopActivity booksshopactivity)
    {
        activity = booksshopactivity;
    }

    final BookShopActivity activity;
	@Override
	public final boolean accept(InnerWebView innerwebview)
	{
		boolean flag = false;
		// All three conditions must hold. Another web view, a back history or a non-empty last URL
		// makes accept return false and do nothing.
		if(innerwebview == activity.webView && !innerwebview.canGoBack() && TextUtils.isEmpty(activity.getLastUrl())){
            activity.selectTab(activity.currentTabIndex);
            flag = true;
        }
		return flag;
	}
}
