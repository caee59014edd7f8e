/*
 * Opens ShowInfoBrowserActivity on a session URL built by PayUrlBuilder and returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

/**
 * feedback://
 * 
 */
public class FeedBackNdAction extends BaseNdAction {

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl params, ActionHandler actionHandler) {
		super.doActionWithView(webView, params, actionHandler);
		Intent intent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
		// The browser screen reads its target URL from this extra key.
		intent.putExtra("code_visit_url", PayUrlBuilder.buildSessionUrl());
		getActivity().startActivity(intent);			
		return 0;
	}
	
	@Override
	public String getBaseUrl() {
		return "feedback";
	}

}
