/*
 * Turns touch gestures on the fling gallery into page movement. A drag scrolls all three page
 * holders together from the offset captured when the scroll began, limited by a speed cap. A
 * mostly horizontal, fast swipe moves to the previous or next page, and down, long press and tap
 * reset the gallery's scroll state.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	final BookShelfFlingGallery gallery;

	private GalleryGestureListener(BookShelfFlingGallery gallery) {
		this.gallery = gallery;
	}

	GalleryGestureListener(BookShelfFlingGallery bookShelfFlingGallery, byte b) {
		this(bookShelfFlingGallery);
	}

	public final boolean onDown(MotionEvent motionEvent) {
		BookShelfFlingGallery.prepareScroll(this.gallery);
		BookShelfFlingGallery.resetScrollState(this.gallery);
		return true;
	}

	public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
		if (motionEvent2.getAction() == MotionEvent.ACTION_MOVE) {
			// Only the first MOVE of a scroll records the start time and the current holder's
			// offset; later moves reuse them.
			if (!this.gallery.isScrolling) {
				BookShelfFlingGallery.prepareScroll(this.gallery);
				BookShelfFlingGallery.startScrollGesture(this.gallery);
				BookShelfFlingGallery.resetScrollState(this.gallery);
				this.gallery.scrollStartTime = System.currentTimeMillis();
				this.gallery.scrollStartOffset = this.gallery.pageHolders[this.gallery.currentIndex].getScrollOffset();
			}
			// Speed cap: galleryWidth per animationDuration, times elapsed seconds. E.g. width 480
			// and 500 ms give 960 px/s, so after 250 ms the drag is limited to ±240 px.
			float i = ((float) this.gallery.galleryWidth) / (((float) this.gallery.animationDuration) / 1000.0f);
			i *= ((float) (System.currentTimeMillis() - this.gallery.scrollStartTime)) / 1000.0f;
			// Positive when the finger has moved left of where the gesture began.
			float x = motionEvent.getX() - motionEvent2.getX();
			if (x < (-1.0f) * i) {
				x = (-1.0f) * i;
			}
			if (x > i) {
				x = i;
			}
			// Rounded and then clamped to ±galleryWidth: start 400 plus 240 gives 640, which is
			// cut to 480 at width 480.
			i = Math.round(((float) this.gallery.scrollStartOffset) + x);
			if (i >= ((float) this.gallery.galleryWidth)) {
				i = (float) this.gallery.galleryWidth;
			}
			if (i <= ((float) (this.gallery.galleryWidth * -1))) {
				i = (float) (this.gallery.galleryWidth * -1);
			}
			// All holders get the same value; each adds its own slot offset inside scrollToPage.
			this.gallery.pageHolders[0].scrollToPage((int) i, this.gallery.currentIndex);
			this.gallery.pageHolders[1].scrollToPage((int) i, this.gallery.currentIndex);
			this.gallery.pageHolders[2].scrollToPage((int) i, this.gallery.currentIndex);
		}
		return false;
	}

	public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
		// A fling counts only with at most 250 px of vertical travel, more than 120 px horizontal
		// and more than 400 px/s horizontal speed. Travel to the right goes to the previous page
		// and to the left goes to the next.
		if (Math.abs(motionEvent.getY() - motionEvent2.getY()) <= 250.0f) {
			if (motionEvent2.getX() - motionEvent.getX() > 120.0f && Math.abs(velocityX) > 400.0f) {
				this.gallery.movePrevious();
			}
			if (motionEvent.getX() - motionEvent2.getX() > 120.0f && Math.abs(velocityX) > 400.0f) {
				this.gallery.moveNext();
			}
		}
		return false;
	}

	public final void onLongPress(MotionEvent motionEvent) {
		BookShelfFlingGallery.resetScrollState(this.gallery);
		this.gallery.handleLongPress();
	}

	public final void onShowPress(MotionEvent motionEvent) {
	}

	public final boolean onSingleTapUp(MotionEvent motionEvent) {
		BookShelfFlingGallery.resetScrollState(this.gallery);
		return false;
	}
}
