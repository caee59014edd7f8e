/*
 * A ViewPager that sends its own page events through an internal forwarder. Each constructor
 * registers the forwarder with the superclass. The public setOnPageChangeListener only stores the
 * caller's listener for the forwarder to call. When a page is selected, the show-top listener runs
 * before the page-change listener; scroll and state events go only to the page-change listener.
 * With noScroll set, touch events are neither intercepted nor handled, so swipes do not turn the
 * page.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The shelf's pager: paging can be switched off while books are being arranged, and the shelf's
 * search-bar listener hears of each page that is selected.
 */
public class ShelfViewPager extends ViewPager {
    private boolean noScroll = false;
    private ShowTopListener showTopListener;
    private OnPageChangeListener pageChangeListener;

    public ShelfViewPager(Context context) {
        super(context);
        super.setOnPageChangeListener(new ShelfPagerForwarder(this));
    }

    public ShelfViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPageChangeListener(new ShelfPagerForwarder(this));
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setShowTopListener(ShowTopListener listener) {
        this.showTopListener = listener;
    }

    /**
     * Overridden so a later caller cannot replace the forwarder: the listener given here is called
     * by the forwarder instead, and null simply stops forwarding.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit keeps the superclass from seeing the event while noScroll is true, so
        // no drag starts and children receive the touch.
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noScroll && super.onTouchEvent(event);
    }

    /**
     * Hands the pager's page events to the shelf's listener and, for a selected page, to the
     * search-bar listener first.
     */
    static final class ShelfPagerForwarder implements OnPageChangeListener {
        final ShelfViewPager pager;

        ShelfPagerForwarder(ShelfViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            if (pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pager.showTopListener != null) {
                pager.showTopListener.onPageSelected(position);
            }
            if (pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
