/*
 * Supplies a pager layout's metrics: the item count comes from the layout's getCount, there is
 * never a leading item, and the page count is always -1.
 */
package com.nd.android.pandareader.common.view;

import com.nd.android.pandareader.common.widget.LayoutMetrics;

final class PagerLayoutInfo implements LayoutMetrics {
	PagerLayoutInfo(PagerLayout p) {
		pagerLayout = p;
	}

	@Override
	public final boolean hasLeadingItem() {
		return false;
	}

	@Override
	public final int getPageCount() {
		return -1;
	}

	@Override
	public final int getItemCount() {
		return pagerLayout.getCount();
	}

	final PagerLayout pagerLayout;
}
