/*
 * Handles the plain read action: doActionWithView runs only the base WebView handling and returns
 * 0, and doAction is left to BaseNdAction.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

public class ReadNdAction extends BaseNdAction {

	@Override
	protected final int doActionWithView(WebView webView, NdActionUrl url, ActionHandler handler) {
		super.doActionWithView(webView, url, handler);
		return 0;
	}

	@Override
	public final String getBaseUrl() {
		return "read";
	}
}
