/*
 * Asks the user to confirm network use through a dialog whose callback holds this action, and
 * returns 0 whichever path runs.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;

/**
 * 自动升级
 * 
 */
public class AutoUpGradeNdAction extends BaseNdAction{

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl params, ActionHandler actionHandler) {
		super.doActionWithView(webView, params, actionHandler);
		DialogUtils.confirmNetworkUse(getActivity(), new AutoUpGradeCallback(this));
		return 0;
	}

	@Override
	protected int doAction(NdActionUrl params, ActionHandler actionHandler,
			boolean openInNewWindow) {
		// Reuses the view path with a null web view and handler, so the base step also receives
		// nulls.
		return this.doActionWithView(null, params, null);
	}
	
	@Override
	public String getBaseUrl() {
		return "autoupgrade";
	}
}
