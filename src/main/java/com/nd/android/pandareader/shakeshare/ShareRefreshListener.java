/*
 * Pull-to-refresh callback that reloads the list through loadOtherPage starting at page 1, unless
 * otherLoading shows that a load is already running.
 */
package com.nd.android.pandareader.shakeshare;

final class ShareRefreshListener
	implements com.nd.android.pandareader.common.view.RefreshScrollListener
{

	ShareRefreshListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onRefresh() {
		if (!activity.otherLoading) {
			activity.shareOutPage = 1;
			activity.loadOtherPage(activity.shareOutPage,true);
		}
	}

	@Override
	public final void onScrollChanged(int i) {
	}

	final ShakeShareActivity activity;
}
