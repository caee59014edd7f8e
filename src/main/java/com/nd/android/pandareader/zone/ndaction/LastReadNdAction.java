/*
 * Reopens the most recently read item through HistoryOpener.loadAndOpenRecent for the current
 * activity, after the base action's handling, and returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.common.HistoryOpener;

public class LastReadNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "lastread";
	}
	@Override
	protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		HistoryOpener opener = new HistoryOpener(getActivity());
    	opener.loadAndOpenRecent();
    	
		return 0;
	}
}
