/*
 * Receives pagination and refreshing updates from style rows and mirrors them into the layout,
 * redrawing its pagination footer.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareader.zone.style.ExtendedPagination;

/**
 * 分页完成回调
 */
final class StyleLayoutDataListener implements ExtendedStyleObserver {
	final StyleLayout layout;
	
	StyleLayoutDataListener(StyleLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onStateChanged(ExtendedPagination state) {
		layout.pagination = state;
		// 更新分页状态
		layout.updatePaginationFooter(layout.pagination);
	}
	
	/**
	 * Stores the refreshing flag in the layout's hasNext field.
	 */
	@Override
	public final void onRefreshing(boolean refreshing) {
		layout.hasNext = refreshing;
	}
}
