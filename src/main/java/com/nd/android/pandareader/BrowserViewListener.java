/*
 * Switches the browser activity between its main and search web views. Stopping hides the main
 * view and shows the search view behind a loading indicator. Starting clears that indicator once
 * the search view holds a real page.
 */
package com.nd.android.pandareader;

import android.view.View;

import com.nd.android.pandareader.common.view.TabLifecycleListener;

/**
 * 内置浏览器视图切换的监听器.
 */
final class BrowserViewListener implements TabLifecycleListener {

    final BaseBrowserActivity activity;

    BrowserViewListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onStop() {
		activity.showZoneLoading();
    	if (activity.webView != null) {
    		activity.webView.setVisibility(View.GONE);
    	}
    	if (activity.searchWebView != null) {
    		activity.searchWebView.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public final void onStart() {
    	if (activity.searchWebView != null) {
    		// A search view still on about:blank keeps the loading indicator and the old title.
    		if (!"about:blank".equals(activity.searchWebView.getUrl())) {
    			activity.updateTitle();
    			activity.hideZoneLoading();
    			activity.resetZone();
    		}
    	}
    }

    @Override
    public final void onReset() {
    	if (activity.webView != null) {
    		activity.webView.setVisibility(View.GONE);
    	}
    }
}
