/*
 * Handles the visit action. It builds a signed search URL from the key in parentheses inside the
 * action URL. The URL is then opened in the current browser WebView or through the reader app. The
 * superclass's view handling runs first.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;

/**
 * nd://visit
 */
public class VisitNdAction extends BaseNdAction {

	@Override
	public final String getBaseUrl() {
		return "visit";
	}

	@Override
	protected final int doActionWithView(WebView webView, final NdActionUrl ndActionUrl, ActionHandler handler) {
		super.doActionWithView(webView, ndActionUrl, handler);
		// Without a non-empty key, url stays null and only the open step below runs.
		String searchKey = BookUrlParser.extractParenthesized(ndActionUrl.getUrl());
		String url = null;
		if (searchKey != null && !searchKey.equals("")) {
			// The key is followed by mt=4, the device id and the session id; for example, key k
			// gives the search base + "k&mt=4&mobilekey=<id>&sessionid=<sid>".
			StringBuilder builder = new StringBuilder(String.valueOf(ServerUrls.newPandaSearchUrl)).append(searchKey)
					.append("&mt=4&mobilekey=").append(NdbBook.getDeviceId(ApplicationInit.appContext))
					.append("&sessionid=");
			Context appContext = ApplicationInit.appContext;
			// Resolution and version are appended here, before signing below.
			url = AppUtils.appendResolutionAndVersion(builder.append(SessionManager.getSessionId()).toString());
		}
		if (!TextUtils.isEmpty(url)) {
			getActivity();
			url = UrlUtils.signUrl(url);
		}
		// The WebView is reused only inside ShowInfoBrowserActivity; anywhere else the URL goes to
		// AppUtils.openPandareader.
		if (webView != null && getActivity() instanceof ShowInfoBrowserActivity)
			webView.loadUrl(url);
		else
			AppUtils.openPandareader(getActivity(), url);
		return 0;
	}

}
