/*
 * Starts loading the next page when the list is scrolled to its last item. On every scroll event
 * it also clears the pressed state of the list's motion view and forgets that view.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;
import android.widget.AbsListView;

import com.nd.android.pandareader.zone.style.ExtendedPagination;

final class StyleLayoutScrollListener implements AbsListView.OnScrollListener {
	final StyleLayout layout;

	StyleLayoutScrollListener(StyleLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Each check breaks out of the do-while(false) when there are no items, no pagination, all
		// records already paged in, the last item not yet visible, no request manager, or a load
		// already running.
		do {
			if (totalItemCount <= 0) {
				break;
			}
			ExtendedPagination state = layout.pagination;
			if (state == null) {
				break;
			}
			// With pageIndex 3 and pageSize 20, 60 records are covered, so a recordNum of 60 or
			// less stops here.
			if((state.pageIndex * state.pageSize) >= state.recordNum) {
				break;
			}
			if ((firstVisibleItem + visibleItemCount) < totalItemCount) {
				break;
			}
			if (layout.formRequestManager == null) {
				break;
			}
			if (layout.loadingMore) {
				break;
			}
			// loadingMore is set before the request so that repeated scroll callbacks do not start
			// a second load; StyleLayoutLoadCallback clears it.
			layout.loadingMore = true;
			// 加载下一页
			layout.formRequestManager.load(layout.requestHandler, state, layout.paginationListener);
		} while (false);
		// This runs whether or not a page load started.
		if (layout.listView != null) {
			View mv = layout.listView.getMotionView();
			if (mv != null && mv.isPressed()) {
				mv.setPressed(false);
			}
			layout.listView.setMotionView(null);
		}
	}
}
