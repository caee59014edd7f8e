package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A gallery of full-width pages that the finger drags and flings one page at a time. Three page
 * holders take turns as the previous, current and next page; each holder places its page by
 * scrolling its container, so the current one sits at offset 0 and its neighbours one gallery width
 * to either side.
 */
public class BookShelfFlingGallery extends FrameLayout {
	Context context;
	Adapter adapter;
	GalleryPageHolder[] pageHolders = new GalleryPageHolder[3];
	/** Index of the holder showing the current page. */
	int currentIndex = 0;
	private int currentPosition = 0;
	int galleryWidth = 0;
	int animationDuration = 250;
	Interpolator interpolator = new DecelerateInterpolator();
	boolean isTouching = false;
	boolean isScrolling = false;
	long scrollStartTime;
	int scrollStartOffset;
	private GalleryFlingAnimation flingAnimation;
	private GestureDetector gestureDetector;

	public BookShelfFlingGallery(Context context) {
		this(context, null);
	}

	public BookShelfFlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		for (int i = 0; i < 3; i++) {
			pageHolders[i] = new GalleryPageHolder(this, i, this);
		}
		flingAnimation = new GalleryFlingAnimation(this);
		gestureDetector = new GestureDetector(context, new GalleryGestureListener(this, (byte) 0));
	}

	static int getFirstPosition() {
		return 0;
	}

	final int getLastPosition() {
		return adapter == null ? -1 : adapter.getCount() - 1;
	}

	static int getNextViewIndex(int index) {
		return index == 2 ? 0 : index + 1;
	}

	static int getPrevViewIndex(int index) {
		return index == 0 ? 2 : index - 1;
	}

	/**
	 * The scroll that places holder pageIndex while holder currentIndex shows the current page: 0
	 * for the current holder, minus one width for the next, one width for the previous.
	 */
	static int scrollOffsetFor(BookShelfFlingGallery gallery, int pageIndex, int currentIndex) {
		if (pageIndex == currentIndex) {
			return 0;
		}
		return pageIndex == getNextViewIndex(currentIndex) ? -gallery.galleryWidth : gallery.galleryWidth;
	}

	static void prepareScroll(BookShelfFlingGallery gallery) {
		gallery.isTouching = true;
	}

	static void startScrollGesture(BookShelfFlingGallery gallery) {
		gallery.isScrolling = true;
	}

	/**
	 * Stops a fling under way, so the finger takes the pages from where they are.
	 */
	static void resetScrollState(BookShelfFlingGallery gallery) {
		gallery.clearAnimation();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		currentPosition = 0;
		pageHolders[currentIndex].updatePage(currentPosition);
		pageHolders[getNextViewIndex(currentIndex)].updatePage(currentPosition + 1);
		pageHolders[getPrevViewIndex(currentIndex)].updatePage(currentPosition - 1);
		settle();
	}

	public final int getCurrentPosition() {
		return currentPosition;
	}

	final void moveNext() {
		if (currentPosition < getLastPosition()) {
			currentPosition++;
			currentIndex = getNextViewIndex(currentIndex);
			pageHolders[getNextViewIndex(currentIndex)].updatePage(currentPosition + 1);
		}
		flingToCurrent();
	}

	final void movePrevious() {
		if (currentPosition > getFirstPosition()) {
			currentPosition--;
			currentIndex = getPrevViewIndex(currentIndex);
			pageHolders[getPrevViewIndex(currentIndex)].updatePage(currentPosition - 1);
		}
		flingToCurrent();
	}

	final void handleLongPress() {
		performLongClick();
	}

	private void flingToCurrent() {
		isScrolling = false;
		flingAnimation.startFling(currentIndex);
		startAnimation(flingAnimation);
	}

	private void settle() {
		for (int i = 0; i < 3; i++) {
			pageHolders[i].scrollToPage(0, currentIndex);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		galleryWidth = right - left;
		if (changed) {
			settle();
		}
	}

	/**
	 * A drag released past half a width turns the page that way; a shorter one springs back.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouching = false;
			if (isScrolling) {
				int offset = pageHolders[currentIndex].getScrollOffset();
				if (offset > galleryWidth / 2) {
					moveNext();
				} else if (offset < -galleryWidth / 2) {
					movePrevious();
				} else {
					flingToCurrent();
				}
			}
		}
		return handled || super.onTouchEvent(event);
	}
}
