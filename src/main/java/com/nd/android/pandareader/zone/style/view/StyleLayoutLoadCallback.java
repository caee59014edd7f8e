/*
 * Ends a load-more request on the layout, updating the footer on success or showing a short
 * network-error toast on failure.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.PaginationListener;
import com.nd.android.wscc.R;

/**
 * 加载完成回调
 */final class StyleLayoutLoadCallback implements PaginationListener {
	final StyleLayout layout;
	
	StyleLayoutLoadCallback(StyleLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void onPageLoaded(ExtendedPagination state) {
		// The footer changes only when the loaded state is still the layout's current pagination
		// object.
		if(state == layout.pagination) {
			// 更新分页状态
			layout.updatePaginationFooter(state);
		}
		// Clearing loadingMore in both outcomes lets StyleLayoutScrollListener start the next
		// request.
		layout.loadingMore = false;
	}

	@Override
	public final void onPageFailed(ExtendedPagination state) {
		ToastHelper.showShort(R.string.network_error);
		layout.loadingMore = false;
	}
}
