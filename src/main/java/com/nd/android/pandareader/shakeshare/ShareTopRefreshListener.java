/*
 * Pull-to-refresh callback that reloads the share list from page 1 through loadSharePage; unlike
 * the other refresh listeners here it has no loading check.
 */
package com.nd.android.pandareader.shakeshare;

final class ShareTopRefreshListener
	implements com.nd.android.pandareader.common.view.RefreshScrollListener
{

	ShareTopRefreshListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onRefresh() {
		activity.sharePage = 1;
		activity.loadSharePage(activity.sharePage, true, false, -1,true);
	}

	@Override
	public final void onScrollChanged(int i) {
	}

	final ShakeShareActivity activity;
}
