/*
 * Handles the gobooksns action by asking the user to confirm network use. DialogUtils gets a
 * GoBookSnsResultCallback that carries the action's url under code_visit_url, and that callback
 * decides what follows.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;

public class GoBookSnsNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "gobooksns";
	}
	@Override
	protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		DialogUtils.confirmNetworkUse(
				getActivity(), 
                new GoBookSnsResultCallback(this).putExtra(
                		"code_visit_url", ndActionUrl.getUrl()));
					
		return 0;
	}
}
