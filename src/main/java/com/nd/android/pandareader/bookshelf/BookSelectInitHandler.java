/*
 * Runs the deferred setup of the book-selection screen on the handler's thread. It binds the shelf
 * list and pager views, prepares the file filter, the up-level button and the image loader, and
 * loads the file list. Then it builds the pager adapter and refreshes the indicator, scroll, top
 * panel and skin state.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.StyleableIds;
import com.nd.android.wscc.R;

import android.support.v4.view.ViewPager;

final class BookSelectInitHandler extends Handler {
	final BookSelectActivity activity;

	BookSelectInitHandler(BookSelectActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.activity.reloadMetrics();
		this.activity.fadeIn.setDuration(50L);
		this.activity.shelfView = this.activity.findViewById(R.id.shelf_list);
		this.activity.viewPager = (ShelfViewPager) this.activity.findViewById(R.id.shelf_viewflow);
		this.activity.initFileFilter();
		this.activity.initUpLevelButton();
		// Clearing the queue before resuming drops image requests still pending from before this
		// setup.
		this.activity.imageLoader.clearQueue();
		this.activity.imageLoader.resume();
		this.activity.loadFileList();
		this.activity.pagerAdapter = new ShelfPagerAdapter(this.activity, this.activity.self);
		if (this.activity.viewPager != null) {
			this.activity.viewPager.setOffscreenPageLimit(1);
		}
		// The indicator is shown only outside list mode and when the adapter's count is not 1, so
		// a count of 0 also shows it.
		if (!this.activity.isListMode && this.activity.pagerAdapter != null && this.activity.pagerAdapter.getCount() != 1) {
			if (this.activity.indicator != null) {
				this.activity.indicator.setVisibility(View.VISIBLE);
				this.activity.indicator.forceLayout();
			}
		}
		// When the layout has no shelf_viewflow view, the listener, adapter and page indicator
		// setup are all skipped.
		if (this.activity.viewPager != null) {
			this.activity.viewPager.setShowTopListener(this.activity.showTopListener);
			this.activity.viewPager.setAdapter(this.activity.pagerAdapter);
			this.activity.initPageIndicator();
		}
		TypedArray typedArray = this.activity.self.obtainStyledAttributes(StyleableIds.styleableGroupD);
		typedArray.recycle();
		this.activity.updateScrollState();
		this.activity.updateIndicatorVisibility();
		this.activity.updateTopPanel();
		this.activity.onSkinChanged(false);
	}
}
