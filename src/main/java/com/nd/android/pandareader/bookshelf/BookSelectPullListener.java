package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.ScrollView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

/**
 * Implements ShowTopListener for the book-select pager. Each method finds a page view through
 * activity.pagerAdapter. When that view is a BookShelfTableLayout, the method treats the view's
 * grandparent as the scroll container and moves it to an offset taken from a dimension resource.
 * The boolean results report whether a scroll was started. Two of the methods also hide the soft
 * keyboard and clear focus on a search_text view found in the page's parent. checkLocation always
 * returns false.
 */
final class BookSelectPullListener implements ShowTopListener
{

    final BookSelectActivity activity;

    BookSelectPullListener(BookSelectActivity bookselectactivity)
    {
        activity = bookselectactivity;
    }

    @Override
    public final boolean checkLocation()
    {
        return false;
    }

    @Override
    public final boolean resetCurrentPage()
    {
        // Acts on the current pager item and, unlike onPageSelected, also calls
        // activity.clearSearchFocus. For example, scrollY 0 with a shelf_scroll_distance of 48 px
        // jumps to 48 and returns true; at 48 already it returns false.
        boolean scrolled = false;
        View view = activity.pagerAdapter.getPageView(activity.viewPager.getCurrentItem());
        if(view != null)
        {
            if(((View)view.getParent()).findViewById(R.id.search_text) != null)
            {
                AppUtils.hideSoftInput(((View)view.getParent()).findViewById(R.id.search_text));
                ((View)view.getParent()).findViewById(R.id.search_text).clearFocus();
                activity.clearSearchFocus();
            }
            if(view instanceof BookShelfTableLayout)
            {
                int scrollY = ((View)view.getParent().getParent()).getScrollY();
                if(scrollY != AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance))
                {
                    View scrollContainer = (View)view.getParent().getParent();
                    scrollContainer.scrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
                    scrolled = true;
                }
            }
        }
        return scrolled;
    }

    @Override
    public final boolean onPageSelected(int i)
    {
        // Re-selecting activity.selectedIndex clears the selection. A set skipNextPageSelect
        // swallows exactly one call and is then reset. Both cases return false without touching
        // the page.
        if(i == activity.selectedIndex)
        {
            activity.clearSelection();
            return false;
        }
        if(activity.skipNextPageSelect)
        {
            activity.skipNextPageSelect = false;
            return false;
        }
        View view = activity.pagerAdapter.getPageView(i);
        if(view != null)
        {
            if(((View)view.getParent()).findViewById(R.id.search_text) != null)
            {
                AppUtils.hideSoftInput(((View)view.getParent()).findViewById(R.id.search_text));
                ((View)view.getParent()).findViewById(R.id.search_text).clearFocus();
            }
            if(view instanceof BookShelfTableLayout)
            {
                int scrollY = ((View)view.getParent().getParent()).getScrollY();
                if(scrollY != AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance))
                {
                    View scrollContainer = (View)view.getParent().getParent();
                    scrollContainer.scrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean scrollToSearch(int page)
    {
        // Uses smoothScrollTo toward shelf_search_distance, so the grandparent must be a
        // ScrollView or the cast throws. Pages that are not shelf layouts return false.
        boolean scrolled = false;
        View view = activity.pagerAdapter.getPageView(page);
        if(view != null && (view instanceof BookShelfTableLayout))
        {
            int scrollY = ((View)view.getParent().getParent()).getScrollY();
            if(scrollY != AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance))
            {
                ScrollView scrollview = (ScrollView)view.getParent().getParent();
                scrollview.smoothScrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance));
                scrolled = true;
            }
        }
        return scrolled;
    }
}
