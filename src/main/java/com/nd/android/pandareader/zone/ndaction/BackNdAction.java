/*
 * Steps back in the web view's history when it has any; otherwise it finishes the current activity
 * unless AppUtils reports it as the shelf screen.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * back://
 * 
 */
public class BackNdAction extends BaseNdAction {

	@Override
	public int doActionWithView(WebView webView, NdActionUrl params, ActionHandler actionHandler) {
		super.doActionWithView(webView, params, actionHandler);
		// Dereferences webView, so this path needs a non-null view.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (AppUtils.isNotShelfActivity(getActivity())) {
				getActivity().finish();
			}

		}
		return 0;
	}
	
	@Override
	public String getBaseUrl() {
		return "back";
	}

}
