/*
 * Pagination listener for a StyleView's load-more footer. When a page loads or fails, it hides the
 * progress bar and shows the load-more button again; after a successful load it also updates the
 * footer.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.PaginationListener;
import com.nd.android.wscc.R;

final class StyleViewStateListener implements PaginationListener {
	final StyleView styleView;

    StyleViewStateListener(StyleView styleView) {
    	this.styleView = styleView;
	}

	@Override
	public final void onPageLoaded(ExtendedPagination state) {
		// Identity check: results for a state the view no longer holds are ignored, so an old
		// request cannot change the footer.
		if (state == styleView.pageState) {
			if (styleView.loadMoreBar != null) {
				styleView.loadMoreBar.setVisibility(View.INVISIBLE);
			}
			
			if (styleView.loadMoreButton != null) {
				styleView.loadMoreButton.setVisibility(View.VISIBLE);
			}
			
			StyleView.updateFooter(styleView, state);
		}
	}

	@Override
	public final void onPageFailed(ExtendedPagination state) {
		// The network error toast appears for every failure, including one for an old state.
		ToastHelper.showShort(R.string.network_error);
		
		if (state == styleView.pageState) {
			if (styleView.loadMoreBar != null) {
				styleView.loadMoreBar.setVisibility(View.INVISIBLE);
			}
			
			if (styleView.loadMoreButton != null) {
				styleView.loadMoreButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
