package com.nd.android.pandareader.bookshelf;

import nd.android.support.v4.view.ak;

final class ShelfPageChangeListener implements ak {

	ShelfPageChangeListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void b(int state) {
		if (activity.isEditMode && activity.touchGate != null) {
			if (activity.isAtLibraryRoot() && activity.viewPager.b() == 0) {
				activity.exitEditMode();
			} else {
				activity.touchGate.handlePageState(state);
			}
		}
	}
	
	@Override
	public final void a(int state) {
		if (activity.pageIndicator != null) {
			activity.pageIndicator.setCurrentPage(activity.viewPager.b());
			activity.currentPage = activity.viewPager.b();
			activity.restoreSearchPanel();
			// The download page is refreshed only once scrolling has settled, state 0.
			if (activity.isAtLibraryRoot() && activity.isLibraryRoot && state == 0) {
				activity.pagerAdapter.refreshPanel();
			}
		}
	}
	
	@Override
	public final void a(int state, float value2, int value3) {
	}
	
}
