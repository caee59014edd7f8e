/*
 * Animates the three-slot fling gallery toward a page. startFling records the current scroll of
 * that page's holder and the offset to reach. Each frame then moves the holders by a fraction of
 * the distance. At the end, getTransformation snaps all three holders to the target and clears
 * started. A startFling issued while started is set may first snap the holders to the old target.
 */
package com.nd.android.pandareader.bookshelf;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class GalleryFlingAnimation extends Animation {
	private boolean started = false;
	/**
	 * Used directly as an index into gallery.pageHolders.
	 */
	private int currentPage = 0;
	private int startScroll = 0;
	private int targetScroll = 0;
	/**
	 * targetScroll minus startScroll; its sign decides which holder the frames leave in place.
	 */
	private int distance = 0;
	final BookShelfFlingGallery gallery;

	public GalleryFlingAnimation(BookShelfFlingGallery gallery) {
		this.gallery = gallery;
	}

	public final void startFling(int nextPage) {
		int direction;
		int i = -1;
		if (this.currentPage != nextPage) {
			if (this.started) {
				direction = i;
				if (nextPage == BookShelfFlingGallery.getNextViewIndex(this.currentPage)) {
					direction = 1;
				}
				if (this.distance < 0) {
					i = 1;
				}
				// The holders snap to the old target when the new page is the next index and
				// distance is negative, or when it is not the next index and distance is zero or
				// positive.
				if (i == direction) {
					this.gallery.pageHolders[0].scrollToPage(this.targetScroll, this.currentPage);
					this.gallery.pageHolders[1].scrollToPage(this.targetScroll, this.currentPage);
					this.gallery.pageHolders[2].scrollToPage(this.targetScroll, this.currentPage);
				}
			}
			this.currentPage = nextPage;
		}
		this.startScroll = this.gallery.pageHolders[this.currentPage].getScrollOffset();
		this.targetScroll = BookShelfFlingGallery.scrollOffsetFor(this.gallery, this.currentPage, this.currentPage);
		this.distance = this.targetScroll - this.startScroll;
		setDuration(this.gallery.animationDuration);
		setInterpolator(this.gallery.interpolator);
		this.started = true;
	}

	protected final void applyTransformation(float progress, Transformation transformation) {
		Long now = Long.valueOf(System.currentTimeMillis());

		// Clamping keeps the last frame from passing the target.
		if (progress > 1.0f) {
			progress = 1.0f;
		}

		// Example: startScroll 0, distance -480 and progress 0.5 give curScroll -240.
		int curScroll = this.startScroll + ((int) (this.distance * progress));
		// With distance 0 neither condition holds, so no holder moves on that frame.
		for (int i = 0; i < 3; i++) {
			// the holder on the trailing side of the movement keeps its position
			if ((this.distance > 0 && i != BookShelfFlingGallery.getPrevViewIndex(this.currentPage)) || (this.distance < 0 && i != BookShelfFlingGallery.getNextViewIndex(this.currentPage))) {
				this.gallery.pageHolders[i].scrollToPage(curScroll, this.currentPage);
			}
		}
		Log.i("applyTransformation() need time: ", String.valueOf(System.currentTimeMillis() - now.longValue()));
	}

	public final boolean getTransformation(long currentTime, Transformation transformation) {
		Long now = Long.valueOf(System.currentTimeMillis());
		// While the base animation still runs, true asks for more frames. While the gallery is
		// touched or scrolling, it returns false instead and skips the final snap below.
		if (super.getTransformation(currentTime, transformation)) {
			Log.i("getTransformation() need time: ", String.valueOf(System.currentTimeMillis() - now.longValue()));

			if (this.gallery.isTouching || this.gallery.isScrolling) {
				return false;
			}
			return true;
		}

		// Once the base animation has ended, all holders are set exactly to targetScroll so that
		// truncated frame values leave no offset. Clearing started makes the next startFling skip
		// its snap step.
		this.gallery.pageHolders[0].scrollToPage(this.targetScroll, this.currentPage);
		this.gallery.pageHolders[1].scrollToPage(this.targetScroll, this.currentPage);
		this.gallery.pageHolders[2].scrollToPage(this.targetScroll, this.currentPage);
		this.started = false;
		Log.i("getTransformation() need time: ", String.valueOf(System.currentTimeMillis() - now.longValue()));

		return false;
	}
}
