/*
 * Click listener that reloads the activity's web view, and does nothing while the web view is
 * null.
 */
package com.nd.android.pandareader;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final BaseBrowserActivity activity;

	ReloadClickListener(BaseBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View currentView) {
		if (activity.webView != null) {
			activity.webView.reload();
		}
	}
}
