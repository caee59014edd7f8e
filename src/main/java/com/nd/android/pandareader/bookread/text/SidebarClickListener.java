/*
 * Click listener for the sidebar header: the back view finishes SidebarActivity, the search view
 * opens its search view, and any other view ID is ignored.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.wscc.R;

final class SidebarClickListener implements View.OnClickListener {
	final SidebarActivity activity;

	SidebarClickListener(SidebarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			activity.finish();
			break;
		case R.id.search:
			activity.showSearchView();
			break;
		default:
			break;
		}
	}
}
