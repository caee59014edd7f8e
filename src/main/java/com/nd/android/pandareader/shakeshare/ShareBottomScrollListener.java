package com.nd.android.pandareader.shakeshare;

import android.widget.AbsListView;

/**
 * Scroll listener that pages the other share list forward at the end, with the same 200 ms guard
 * as ShareScrollListener.
 */
final class ShareBottomScrollListener implements AbsListView.OnScrollListener
{

	ShareBottomScrollListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.shareScrollState = scrollState;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int count) {
		// at the bottom of the list: request the next page, at most once per 200 ms
		if (activity.shareScrollState != SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount == count)
			if (!activity.isWaiting()
					&& activity.sharePage <= activity.lastSharePage
					&& System.currentTimeMillis()
							- activity.lastShareScrollTime > 200L) {
				activity.lastShareScrollTime = System.currentTimeMillis();
				// sharePage is advanced even when it goes past lastSharePage, but the load message
				// goes out only while it stays within lastSharePage.
				int pageCount = ++activity.sharePage;
				if (pageCount <= activity.lastSharePage)
					activity.shareRecordHandler.sendEmptyMessageDelayed(2, 100L);
			}
	}

	final ShakeShareActivity activity;
}
