/*
 * Answers a pull-to-refresh by resetting the activity to page 1 and reloading the share list with
 * the append flag set; scroll state changes do nothing.
 */
package com.nd.android.pandareader.shakeshare;

import com.nd.android.pandareader.common.view.RefreshScrollListener;

final class ShakeShareRefreshListener implements RefreshScrollListener {
	final ShakeShareObtainedActivity activity;

	ShakeShareRefreshListener(ShakeShareObtainedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollChanged(int state) {
	}

	@Override
	public final void onRefresh() {
		this.activity.currentPage = 1;
		this.activity.loadShareList(this.activity.currentPage, true);
	}
}
