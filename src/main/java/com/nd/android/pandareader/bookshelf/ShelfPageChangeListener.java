/*
 * Keeps shelf state in step with the pager. In edit mode, a scroll-state change at the library
 * root on item 0 leaves edit mode; other changes go to the drag controller. Each page selection
 * updates the indicator, currentPage and the search panel.
 */
package com.nd.android.pandareader.bookshelf;

import android.support.v4.view.ViewPager;

final class ShelfPageChangeListener implements ViewPager.OnPageChangeListener {

	ShelfPageChangeListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (activity.isEditMode && activity.dragController != null) {
			if (activity.isAtLibraryRoot() && activity.viewPager.getCurrentItem() == 0) {
				activity.exitEditMode();
			} else {
				activity.dragController.handlePageState(state);
			}
		}
	}
	
	@Override
	public final void onPageSelected(int state) {
		if (activity.pageIndicator != null) {
			activity.pageIndicator.setCurrentIndex(activity.viewPager.getCurrentItem());
			activity.currentPage = activity.viewPager.getCurrentItem();
			activity.restoreSearchPanel();
			// The parameter named state carries the selected page index, so the root panel is
			// refreshed only when page 0 is selected.
			if (activity.isAtLibraryRoot() && activity.isLibraryRoot && state == 0) {
				activity.pagerAdapter.refreshPanel();
			}
		}
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
}
