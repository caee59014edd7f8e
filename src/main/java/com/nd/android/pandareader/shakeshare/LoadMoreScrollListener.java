package com.nd.android.pandareader.shakeshare;

import android.widget.AbsListView;

/**
 * Triggers loading the next page when the list is scrolled to its bottom.
 */
final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final ShakeShareActivity activity;
	LoadMoreScrollListener(ShakeShareActivity shakeshareactivity)
    {
        super();
        activity = shakeshareactivity;
    }
	@Override
	public final void onScrollStateChanged(AbsListView absListview, int scrollState) {
		// A nonzero scroll state means the list is moving.
		this.activity.otherScrollState = scrollState;
		
	}

	@Override
	public final void onScroll(AbsListView absListview, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires only while scrolling, at the last row, when not waiting, while pages remain, and
		// at most once per 200 ms.
		if((this.activity.otherScrollState != SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount) == totalItemCount && !this.activity.isWaiting() && this.activity.otherPage <= this.activity.lastOtherPage && System.currentTimeMillis() - this.activity.lastOtherScrollTime > 200L)){
			this.activity.lastOtherScrollTime = System.currentTimeMillis();
			this.activity.otherPage++;
            // The page counter is advanced first, so the message is sent only if the new page is
            // still within lastOtherPage.
            if (this.activity.otherPage <= this.activity.lastOtherPage) {
                this.activity.otherShareHandler.sendEmptyMessageDelayed(2, 100L);
            }
		}
	}
}
