/*
 * On a data change, rebuilds every page by calling setAdapter with the same adapter, then puts
 * back the old page index and scrolls to its offset; invalidation is ignored.
 */
package com.nd.android.pandareader.common.widget.PagedView;

import android.database.DataSetObserver;

final class PagedViewDataObserver extends DataSetObserver {
	final PagedView pagedView;
	
	PagedViewDataObserver(final PagedView pagedView) {
		this.pagedView = pagedView;
	}
	
	@Override
	public final void onInvalidated() {
		// 不处理失效通知
	}
	
    @Override
    public final void onChanged() {
        // Reset the Paged, with current page index retained
        int curPage = pagedView.currentPage;
        pagedView.setAdapter(pagedView.adapter, 0);
        pagedView.currentPage = curPage;
        pagedView.scrollToOffset(-(curPage * pagedView.getWidth()));
    }
}
