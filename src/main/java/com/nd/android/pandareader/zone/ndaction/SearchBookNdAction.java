/*
 * For the "searchbook" action, passes a non-empty keyword parameter to the StringCallback set
 * through setCallback. With no callback, no link or an empty keyword nothing happens, and 0 is
 * returned in every case.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

public class SearchBookNdAction extends BaseNdAction {

	private StringCallback callback;

	@Override
	public String getBaseUrl() {
		return "searchbook";
	}

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl actionUrl, ActionHandler handler) {
		super.doActionWithView(webView, actionUrl, handler);
		// The view path always calls doAction with priority true.
		return doAction(actionUrl, handler, true);
	}

	@Override
	protected int doAction(NdActionUrl actionUrl, ActionHandler handler, boolean hasPriority) {
		super.doAction(actionUrl, handler, hasPriority);
		if (actionUrl != null) {
			String keyword = actionUrl.getParam("keyword");
			if (!TextUtils.isEmpty(keyword)){
				if(callback!=null){
					callback.onValue(keyword);
				}
			}
		}
		return 0;
	}

	public void setCallback(StringCallback callback) {
		this.callback = callback;
	}
}
