/*
 * Keeps the browser activity's loading indicator, title and history in step with page events in
 * the main web view. The activity's pageLoaded flag serves as a one-shot request to clear history.
 */
package com.nd.android.pandareader;

import com.nd.android.pandareader.common.view.TabLifecycleListener;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * WebView内的网页跳转监听器.
 */
final class BrowserPageListener implements TabLifecycleListener {
    
    final BaseBrowserActivity activity;

    BrowserPageListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onStart() {
        if (activity.webView != null) {
			activity.hideZoneLoading();

			if (!activity.isSearchWebShowing()) {
				activity.updateTitle();
				activity.hideZoneLoading();

				// The flag is reset right after the history is cleared, so history is wiped once
				// each time pageLoaded is set.
				if (activity.pageLoaded) {
					activity.webView.clearHistory();
					activity.pageLoaded = false;
				}
				activity.resetZone();
			}
        }
	}
	
    @Override
    public final void onStop() {
        Logger.debug("Current Url : " + activity.webView.getUrl());
		activity.showZoneLoading();
    }

	@Override
	public final void onReset() {
    	if (activity.pageLoaded) {
    		activity.webView.clearHistory();
    		activity.pageLoaded = false;
    	}
	}
}
