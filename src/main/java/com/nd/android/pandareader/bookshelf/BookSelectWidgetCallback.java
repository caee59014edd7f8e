/*
 * Adapts a BookSelectActivity to the LayoutMetrics callback by reading values from its view pager
 * and pager adapter on each call, keeping no state beyond the activity reference and reporting no
 * leading item.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.common.widget.LayoutMetrics;

final class BookSelectWidgetCallback implements LayoutMetrics {
	final BookSelectActivity activity;

	BookSelectWidgetCallback(final BookSelectActivity bsa) {
		this.activity = bsa;
	}

	@Override
	public final int getPageCount() {
		return activity.viewPager.getWidth();
	}

	@Override
	public final int getItemCount() {
		return activity.pagerAdapter.getCount();
	}

	@Override
	public final boolean hasLeadingItem() {
		return false;
	}
}
