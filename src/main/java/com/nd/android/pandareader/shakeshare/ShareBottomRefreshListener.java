/*
 * Pull-to-refresh callback for the list of other shares, which restarts that list at page 1;
 * scroll changes are ignored.
 */
package com.nd.android.pandareader.shakeshare;

final class ShareBottomRefreshListener
	implements com.nd.android.pandareader.common.view.RefreshScrollListener
{

	ShareBottomRefreshListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onRefresh() {
		// Skipped while otherShareLoading is set, so a refresh never starts a second load.
		if (!activity.otherShareLoading) {
			activity.otherPage = 1;
			activity.loadOtherSharePage(activity.otherPage, true);
		}
	}

	@Override
	public final void onScrollChanged(int i) {
	}

	final ShakeShareActivity activity;
}
