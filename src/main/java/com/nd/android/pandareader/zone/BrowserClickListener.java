/*
 * Click handler for the info browser's toolbar. The back button walks the web history or leaves
 * the page, the search button opens the book shop with search_book set, and close hides the
 * keyboard and leaves. Leaving from the pay home page, or through close, goes through the
 * activity's handler after 200 ms, and that handler calls exitToPrevious.
 */
package com.nd.android.pandareader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class BrowserClickListener
    implements android.view.View.OnClickListener
{

    BrowserClickListener(ShowInfoBrowserActivity showinfobrowseractivity)
    {
        activity = showinfobrowseractivity;
    }

    final ShowInfoBrowserActivity activity;

	@Override
	public final void onClick(View view)
	{
		activity.hideZoneLoading();
		switch(view.getId())
		{
		case R.id.back:
		{
			activity.hideBookmark();
			String url = activity.webView.getUrl();
			// On the pay home page, refresh is switched back on for the shop web view.
			if(!TextUtils.isEmpty(url) && url.startsWith(PayUrlBuilder.getPayHomeUrl()))
				((WebGroup)activity.findViewById(R.id.shop_webview)).setRefreshEnable(true);
			// History is walked only when a referrer is set, the page differs from the referrer,
			// the page is not a back step from an error page, and the view can go back. Otherwise
			// the page is left.
			if(activity.referrerUrl != null && !activity.referrerUrl.equals(url) && !activity.isBackFromErrorPage(url) && activity.webView.canGoBack())
			{
				if(ShowInfoBrowserActivity.isNetErrorPage(url))
				{
					// step over the error page as well
					activity.webView.goBackOrForward(-2);
					break;
				}
				// A result of -1 falls through to a single goBack; any other value is passed to
				// goBackOrForward unchanged.
				int backstep = ShowInfoBrowserActivity.parseBackstep(url);
				if(backstep != -1)
				{
					activity.webView.goBackOrForward(backstep);
					break;
				}
				activity.webView.goBack();
				break;
			}
			AppUtils.hideSoftInput(activity.webView);
			// The pay home page exits through the handler after 200 ms rather than at once. With
			// no handler set, nothing happens.
			if(url != null && url.startsWith(PayUrlBuilder.getPayHomeUrl()))
			{
				if(activity.handler != null)
					activity.handler.sendEmptyMessageDelayed(0, 200L);
				break;
			}
			activity.exitToPrevious();
			break;
		}
		case R.id.shop_toolbar_search:
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("search_book", true);
			// Launches the book shop in the group with search_book set to true and
			// FLAG_ACTIVITY_CLEAR_TOP, then records this activity's name.
			ActivityNavigator.launchActivityInGroup(activity, BookShopActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityNavigator.recordActivityName(activity);
			break;
		}
		case R.id.btn_close:
			AppUtils.hideSoftInput(activity.webView);
			if(activity.handler != null)
				activity.handler.sendEmptyMessageDelayed(0, 200L);
			break;
		default:
			break;
		}
	}
}
