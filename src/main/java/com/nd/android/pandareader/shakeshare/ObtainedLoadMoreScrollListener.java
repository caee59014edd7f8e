/*
 * Loads the next page of the obtained-share list when the user scrolls to the last row, by
 * advancing the activity's currentPage and posting message 2 to its handler after 100 ms.
 */
package com.nd.android.pandareader.shakeshare;

import android.widget.AbsListView;

final class ObtainedLoadMoreScrollListener implements AbsListView.OnScrollListener {
	final ShakeShareObtainedActivity activity;

	ObtainedLoadMoreScrollListener(ShakeShareObtainedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view,int scrollState) {
		this.activity.scrollState=scrollState;
	}

	@Override
	public final void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Callbacks while the list is idle are skipped, so paging only happens during an active
		// scroll or fling.
		if (activity.scrollState==SCROLL_STATE_IDLE)						return;
		if(firstVisibleItem+visibleItemCount == totalItemCount){
			if (activity.isWaiting())
				return;
			if (activity.currentPage <= activity.lastPage){
				// A 200 ms gap between triggers keeps one scroll from advancing several pages.
				// With lastPage 3 and currentPage 3, the page becomes 4 and no message is posted.
				if(System.currentTimeMillis() - activity.lastRefreshTime > 200){
					activity.lastRefreshTime = System.currentTimeMillis();
					activity.currentPage++;
					if (activity.currentPage <= activity.lastPage)
					activity.messageHandler.sendEmptyMessageDelayed(2, 100L);
				}
			}
		}
	}
}
