package com.nd.android.pandareader.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * A ViewPager that, on each touch-down, looks for a nested pager under the finger and hands it to
 * the base class until the gesture ends.
 */
public class StyleViewPager extends ViewPager {
	private PagerFinder pagerFinder;

	/** The pager nested in the current page under the finger; it takes the gesture. */
	private ViewPager nestViewPager;

	public StyleViewPager(Context context) {
        super(context);
    }

    public StyleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public final PagerAdapter getPagerAdapter() {
    	return getAdapter();
    }

    public void setStyleViewPagerCompat(int compat) {
    	this.pagerFinder = PagerFinderFactory.createPagerFinder(compat);
    }
    
    private void setNestViewPager(ViewPager pager) {
    	nestViewPager = pager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// While a nested pager is under the finger, the gesture is left to it.
    	return nestViewPager == null && super.onInterceptTouchEvent(ev);
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Masking drops the pointer index bits, so secondary pointer events never match these
    	// cases.
    	switch (ev.getAction() & MotionEvent.ACTION_MASK) {
	    	case MotionEvent.ACTION_DOWN: {
	    		// Without a finder from setStyleViewPagerCompat, touches pass straight through
	    		// with no nested-pager lookup.
	    		if (pagerFinder != null) {
		    		View view = null;
		    		
		    		final int position = getCurrentItem();
		    		
		    		// Only searches when the current index is within the adapter's count; an empty
		    		// adapter skips the search.
		    		if (position >= 0
		    		&& getAdapter() != null
		    		&& getAdapter().getCount() > 0
		    		&& getAdapter().getCount() > position) {
		    			final int count = getChildCount();
		    			
		    			// Child order does not follow page order, so the page is matched by where
		    			// it lies.
		    			for (int i = 0 ; i < count ; ++i) {
		    				View child = getChildAt(i);
		    				
		    				if (child != null) {
		    					// The current page is the child whose left edge is at the scroll position.
		    					if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
		    							&& child.getLeft() == getScrollX()) {
		    						view = child;

		    						break;
		    					}
		    				}
		    			}
		    		}
		    		
		    		// Only a ViewGroup page can hold a nested pager; a plain View leaves the
		    		// previous setting untouched.
		    		if (view != null && view instanceof ViewGroup) {
		    			ViewGroup root = (ViewGroup) view;
		    			
		    			ViewPager result = pagerFinder.findPager(root, ev);
		    			
		    			setNestViewPager(result);
		    		}
	    		}
	    		
	    		break;
	    	}
	    	
	    	case MotionEvent.ACTION_UP:
	    	// Clearing on up and cancel keeps a nested pager from one gesture out of the next.
	    	case MotionEvent.ACTION_CANCEL: {
	    		if (pagerFinder != null) {
		    		setNestViewPager(null);
		    	}
	    		
	    		break;
	    	}
    	}
    	
		return super.dispatchTouchEvent(ev);
	}
}
