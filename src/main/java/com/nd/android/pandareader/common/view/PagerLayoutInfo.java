package com.nd.android.pandareader.common.view;

import com.nd.android.pandareader.common.widget.LayoutMetrics;

final class PagerLayoutInfo implements LayoutMetrics {
	PagerLayoutInfo(PagerLayout p) {
		pagerLayout = p;
	}

	@Override
	public final boolean isCircular() {
		// A linear pager, with -1 as the offset value.
		return false;
	}

	@Override
	public final int getOffset() {
		return -1;
	}

	@Override
	public final int getCount() {
		return pagerLayout.getCount();
	}

	final PagerLayout pagerLayout;
}
