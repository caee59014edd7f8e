/*
 * Answers LayoutMetrics queries from live activity state on every call. It reads the view pager,
 * its adapter, and whether the shelf is at the library root, and caches nothing.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.common.widget.LayoutMetrics;

final class ShelfLayoutMetrics implements LayoutMetrics {
	ShelfLayoutMetrics(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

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
		return activity.isAtLibraryRoot();
	}
}
