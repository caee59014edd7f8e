package com.nd.android.pandareader.shakeshare;

import android.widget.AbsListView;

/**
 * Scroll listener that pages the share-out list forward when the user scrolls to the end.
 */
final class ShareScrollListener implements AbsListView.OnScrollListener
{

	ShareScrollListener(ShakeShareActivity shakeshareactivity) {
		activity = shakeshareactivity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Keeps the last scroll state, so paging happens only during
		// scrolling.
		activity.shareOutScrollState = scrollState;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// at the bottom of the list: request the next page, at most once per 200 ms
		if (activity.shareOutScrollState != SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			
			if (!activity
					.isWaiting()
					&& activity.shareOutPage <= activity.lastShareOutPage
					&& System.currentTimeMillis() - activity.lastShareOutScrollTime > 200L) {
				// Stamped before paging, so calls within the next 200 ms are ignored.
				activity.lastShareOutScrollTime = System.currentTimeMillis();
				int pageCount = ++activity.shareOutPage;
				// The counter is advanced anyway; the load message goes out only while it stays
				// within lastShareOutPage, for example shareOutPage 3 with lastShareOutPage 3 becomes 4 and sends
				// nothing.
				if (pageCount <= activity.lastShareOutPage)
					activity.otherListHandler.sendEmptyMessageDelayed(2, 100L);
			}
		}
	}

	final ShakeShareActivity activity;
}
