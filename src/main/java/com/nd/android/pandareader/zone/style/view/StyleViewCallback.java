/*
 * Relays observer events to its StyleView. A new state is stored as the view's pageState and the
 * footer is updated from it, and the refreshing flag decides whether load-more is clickable.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareader.zone.style.ExtendedPagination;

final class StyleViewCallback implements SimpleStyleObserver {
	final StyleView styleView;

    StyleViewCallback(StyleView styleView) {
		this.styleView = styleView;
	}

	@Override
    public final void onStateChanged(ExtendedPagination state) {
    	styleView.pageState = state;
    	
    	StyleView.updateFooter(styleView, styleView.pageState);
    }

    @Override
	public final void onRefreshing(boolean flag) {
		StyleView.setLoadMoreClickable(styleView, flag);
	}
}
