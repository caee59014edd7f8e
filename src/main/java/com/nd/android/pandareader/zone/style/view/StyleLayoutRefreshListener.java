/*
 * Answers a pull-to-refresh by clearing the saved history state and reloading the layout; scroll
 * changes are ignored.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareader.common.view.RefreshScrollListener;

final class StyleLayoutRefreshListener implements RefreshScrollListener {
	final StyleLayout layout;
	
	StyleLayoutRefreshListener(StyleLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void onScrollChanged(int l) {
		
	}

	@Override
	public final void onRefresh() {
		// The history state is dropped before reload, so the reload runs without it.
		layout.setmHistoryState(null);
		layout.reload(false, false);
	}
}
