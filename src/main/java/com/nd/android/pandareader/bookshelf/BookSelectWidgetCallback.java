package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.common.widget.LayoutMetrics;

/**
 * Gives the page indicator its size from the pager's width and page count; scrolling is always
 * disabled.
 */
final class BookSelectWidgetCallback implements LayoutMetrics {
	final BookSelectActivity activity;

	BookSelectWidgetCallback(final BookSelectActivity bsa) {
		this.activity = bsa;
	}

	@Override
	public final int getWidth() {
		return activity.viewPager.getWidth();
	}

	@Override
	public final int getPageCount() {
		return activity.pagerAdapter.getPageCount();
	}

	@Override
	public final boolean isScrollable() {
		return false;
	}
}
