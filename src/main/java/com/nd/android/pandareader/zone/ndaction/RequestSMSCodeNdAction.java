/*
 * Registered under "requestsmscode". doActionWithView stores the view and delegates to doAction,
 * which stores the link and always returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

public class RequestSMSCodeNdAction extends BaseNdAction {

	private NdActionUrl actionUrl;
	private WebView webView;

	@Override
	public String getBaseUrl() {
		return "requestsmscode";
	}

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl actionUrl, ActionHandler handler) {
		super.doActionWithView(webView, actionUrl, handler);
		this.webView = webView;
		return doAction(actionUrl, handler, false);
	}

	@Override
	protected int doAction(NdActionUrl actionUrl, ActionHandler handler, boolean hasPriority) {

		super.doAction(actionUrl, handler, hasPriority);
		this.actionUrl = actionUrl;
		// A null link is still stored, replacing any earlier one.
		if (this.actionUrl != null) {
			"2".equals(this.actionUrl.getParam("rechargepandacoin_pid"));
		}
		return 0;
	}
}
