package com.nd.android.pandareader.common.widget;

/**
 * A page indicator that follows a pager: it is told the current page, the page count and where to
 * ask for the pager's metrics.
 */
public interface AdvCache {
	void setCurrentIndex(int position);

	void setPageCount(int count);

	void setGetViewFlowListener(LayoutMetrics viewFlowListener);
}
