/*
 * Manages one page slot of the gallery. The slot is a LinearLayout added to the given parent
 * frame; updatePage swaps its content view and scrollToPage sets its horizontal scroll. Positions
 * outside the adapter's range show an empty FrameLayout placeholder instead of an adapter view.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class GalleryPageHolder {
	final BookShelfFlingGallery gallery;
	/**
	 * Fixed slot index, passed with the current index to scrollOffsetFor to get this slot's base
	 * offset.
	 */
	private int pageIndex;
	private FrameLayout parentLayout;
	private FrameLayout placeholder;
	private LinearLayout container;
	private View currentView;

	public GalleryPageHolder(BookShelfFlingGallery gallery, int pageIndex, FrameLayout frameLayout) {
		this.gallery = gallery;
		this.placeholder = null;
		this.container = null;
		this.currentView = null;
		this.pageIndex = pageIndex;
		this.parentLayout = frameLayout;
		// Not attached until updatePage needs it for an out-of-range position.
		this.placeholder = new FrameLayout(gallery.context);
		this.placeholder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.container = new LinearLayout(gallery.context);
		this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.parentLayout.addView(this.container);
	}

	public final void updatePage(int position) {
		// The old view is detached first, so the view handed back as convertView, or re-added, has
		// no parent; adding a view that still has one throws.
		if (this.currentView != null) {
			this.container.removeView(this.currentView);
		}
		// With no adapter, currentView keeps the detached view and it is added back below.
		if (this.gallery.adapter != null) {
			if (position < BookShelfFlingGallery.getFirstPosition() || position > this.gallery.getLastPosition()) {
				// The placeholder then becomes currentView, so a later in-range call passes it to
				// getView as convertView.
				this.currentView = this.placeholder;
			} else {
				this.currentView = this.gallery.adapter.getView(position, this.currentView, this.container);
			}
		}
		if (this.currentView != null) {
			this.container.addView(this.currentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public final void scrollToPage(int scrollX, int currentIndex) {
		// Example: if scrollOffsetFor gives 480 for this slot and scrollX is -100, the container
		// scrolls to 380.
		this.container.scrollTo(BookShelfFlingGallery.scrollOffsetFor(this.gallery, this.pageIndex, currentIndex) + scrollX, 0);
	}

	public final int getScrollOffset() {
		return this.container.getScrollX();
	}

	public final void focusPage() {
		this.container.requestFocus();
	}
}
