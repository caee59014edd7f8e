/*
 * Loads the action's url into the given WebView when it is a network url, and otherwise shows a
 * short wrong-url toast; it returns 0 either way.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.URLUtil;
import android.webkit.WebView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

public class GoNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "go";
	}
	@Override
	protected final int doActionWithView(WebView view, NdActionUrl actionUrl, ActionHandler actionHandler) {
		super.doActionWithView(view, actionUrl, actionHandler);
		
		String url = actionUrl.getUrl();
		
		// The view must be non-null whenever the url passes this check.
		if(URLUtil.isNetworkUrl(url)){
			view.loadUrl(url);
		}else{
			ToastHelper.showShort(R.string.url_wrong);
		}
		return 0;
	}
	
}
