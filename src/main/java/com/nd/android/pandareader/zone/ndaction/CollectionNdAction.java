/*
 * Opens DownloadActivity from the current activity. Both entry points end here, and the path
 * without a view passes a null web view; each returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.download.DownloadActivity;

/**
 * 我的收藏collection://
 * @see DownloadActivity
 * 
 */
public class CollectionNdAction extends BaseNdAction {

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl params, ActionHandler actionHandler) {
		super.doActionWithView(webView, params, actionHandler);
		
		// Only the activity is used, so a null web view from doAction is harmless here.
		Intent intent = new Intent(getActivity(), DownloadActivity.class);
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	protected int doAction(NdActionUrl params, ActionHandler actionHandler, boolean isBackTask) {
		// a store page's button runs it without a web view
		return doActionWithView(null, params, actionHandler);
	}
	
	@Override
	public String getBaseUrl() {
		return "collection";
	}

}
