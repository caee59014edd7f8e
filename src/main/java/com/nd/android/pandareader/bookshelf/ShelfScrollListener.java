/*
 * Answers the shelf pager's scrolling questions using the activity's state: whether the shelf is
 * above the title bar, and moving a page's scroll view to its resting or search offset. Each
 * moving method returns true only when it had to scroll. At the library root, pager positions are
 * lowered by one before a page is looked up, and a negative result is ignored.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.ScrollView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class ShelfScrollListener implements ShowTopListener {
    
    final BookShelfActivity activity;
    
    ShelfScrollListener(BookShelfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean checkLocation() {
        return activity.isAboveTitleBar(activity.shelfLocation);
    }

    @Override
    public boolean resetCurrentPage() {
        // Hides the keyboard and clears focus from the page's search box, then restores the search
        // panel unless a search is under way.
        View child = activity.pagerAdapter.getCurrentPageView();
        
        if (child != null) {
            if (((View) child.getParent()).findViewById(R.id.search_text) != null) {
                AppUtils.hideSoftInput(((View) child.getParent()).findViewById(R.id.search_text));
                ((View) child.getParent()).findViewById(R.id.search_text).clearFocus();
                activity.resetFocus();
            }
            if (!activity.isSearching) {
                activity.restoreSearchPanel();
            }
            // The table sits two parents below its scroll view; the view is snapped to the resting
            // offset only when it isn't already there.
            if (child instanceof BookShelfTableLayout) {
                int scrollY = ((BookShelfScrollView) child.getParent().getParent()).getScrollY();
                ShelfLayoutHelper helper = activity.layoutMetrics;
                
                if (scrollY != AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance)) {
                    activity.updateScrollViewTop((BookShelfScrollView) child.getParent().getParent(), true);
                    ((BookShelfScrollView) child.getParent().getParent()).scrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
                    return true;
                }
            }
        }
        
        return false;
    }

    @Override
    public boolean onPageSelected(int position) {
        
        // A page change equal to skipPagePosition, set by sort clicks and touches, is ignored
        // once, as is the first change after a search closes; each flag is cleared so only that
        // one change is skipped.
        if (position == activity.skipPagePosition) {
            activity.skipPagePosition = -1;
            return false;
        }
        
        if (activity.isSearchClosing) {
            activity.isSearchClosing = false;
            
            return false;
        }

        // At the library root, pager position p maps to page p - 1, so position 0 has no page and
        // returns false.
        if (activity.isAtLibraryRoot()) {
            position--;
        }
        
        if (position < 0) {
            return false;
        }
        
        View view = activity.pagerAdapter.getPageView(position);
        if (view != null) {
            if (((View) view.getParent()).findViewById(R.id.search_text) != null) {
                AppUtils.hideSoftInput(((View) view.getParent()).findViewById(R.id.search_text));
                ((View) view.getParent()).findViewById(R.id.search_text).clearFocus();
            }

            if (view instanceof BookShelfTableLayout) {
                int scrollY = ((View) view.getParent().getParent()).getScrollY();
                ShelfLayoutHelper helper = activity.layoutMetrics;
                
                if (scrollY != AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance)) {
                    ((View) view.getParent().getParent()).scrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
                    return true;
                }
            }
            
        }
        
        return false;
    }

    /**
     * Scrolls smoothly to the search offset rather than snapping, and only when the view is not
     * already there.
     */
    @Override
    public boolean scrollToSearch(int position) {
        if (activity.isAtLibraryRoot()) {
            position--;
        }
        
        if (position < 0) {
            return false;
        }
        
        View view = activity.pagerAdapter.getPageView(position);
        
        if (view != null && view instanceof BookShelfTableLayout) {
            int scrollY = ((View) view.getParent().getParent()).getScrollY();
            ShelfLayoutHelper helper = activity.layoutMetrics;
            
            if (scrollY != AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance)) {
                ((ScrollView) view.getParent().getParent()).smoothScrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance));
                return true;
            }
        }
        
        return false;
    }

}
