/*
 * Hides the bookmark panel on any click, and opens the search overlay only when the clicked view
 * is the side search button.
 */
package com.nd.android.pandareader;

import android.view.View;

import com.nd.android.wscc.R;

/**
 * 侧边搜索按钮点击监听器.
 */
final class WebSideSearchClickListener implements View.OnClickListener {
    
	final BaseBrowserActivity activity;

	WebSideSearchClickListener(BaseBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.hideBookmark();
		switch (v.getId()) {

		case R.id.webside_search:
			activity.showOverlay(true);
			break;

		default:
			break;
		}
	}
}
