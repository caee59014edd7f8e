/*
 * Forwards list scroll-state changes to ContentActivity.onScrollStateChange; onScroll position
 * updates are ignored, so subclasses learn only when scrolling starts, flings or stops.
 */
package com.nd.android.pandareader.common.content;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

	final ContentActivity activity;

	ScrollListener(final ContentActivity cup) {
		activity = cup;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.onScrollStateChange(view, scrollState);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
