/*
 * Forwards both entry points to a fresh DynamicNdAction bound to this action's activity and
 * returns its result. The web-view path runs the base step first, then calls execute with no
 * handler; the path without a view calls executeWithActivity.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

/**
 * add://
 * @see DynamicNdAction
 * 
 */
public class AddNdAction extends BaseNdAction {
	
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.ndaction.BaseNdAction#doActionWithView(android.webkit.WebView, com.nd.android.pandareader.zone.ndaction.NdActionUrl, com.nd.android.pandareader.zone.ndaction.ActionHandler)
	 */
	@Override
	protected int doActionWithView(WebView webView, NdActionUrl params, ActionHandler actionHandler) {
		super.doActionWithView(webView, params, actionHandler);
		BaseNdAction dynamicAction=new DynamicNdAction();
		// The new action has to receive this activity before it runs, since it starts screens from
		// it.
		dynamicAction.setActivity(getActivity());
		return dynamicAction.execute(webView, params, null, false);
	}
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.ndaction.BaseNdAction#doAction(com.nd.android.pandareader.zone.ndaction.NdActionUrl, com.nd.android.pandareader.zone.ndaction.ActionHandler, boolean)
	 */
	@Override
	protected int doAction(NdActionUrl params, ActionHandler actionHandler,
			boolean openInNewWindow) {
		BaseNdAction dynamicAction=new DynamicNdAction();
		dynamicAction.setActivity(getActivity());
		// Goes through executeWithActivity because there is no web view to pass.
		return dynamicAction.executeWithActivity(params);
	}
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.ndaction.BaseNdAction#getBaseUrl()
	 */
	@Override
	public String getBaseUrl() {
		return "add";
	}

}
