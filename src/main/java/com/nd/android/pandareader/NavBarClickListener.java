/*
 * Scrolls the main web view back to the top when the bar is clicked, if that view exists.
 */
package com.nd.android.pandareader;

import android.view.View;

/**
 * 浏览页的点击监听器.
 */
final class NavBarClickListener implements View.OnClickListener {

	final BaseBrowserActivity activity;

	NavBarClickListener(BaseBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.webView != null) {
			activity.webView.smoothScrollToTop();
		}
	}
}
