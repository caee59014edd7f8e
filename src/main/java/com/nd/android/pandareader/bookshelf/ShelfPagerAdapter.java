/*
 * Pager adapter for BookSelectActivity's shelf, with one page of book slots per position. The page
 * count comes from the activity's file list and shelfMetrics. instantiateItem reuses a destroyed
 * page view when one is queued and otherwise inflates and wires a new one. It then has the
 * activity fill that page's table and records the page by position. Because getItemPosition
 * reports every page as changed, each notifyDataSetChanged rebuilds all pages and also clears the
 * activity's search focus.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class ShelfPagerAdapter extends android.support.v4.view.PagerAdapter {

    private BookSelectLayoutMetrics layoutMetrics;

    /**
     * Position, as a string, to that page's shelf table; read by getPageView.
     */
    private Map<String, View> pageViews;
    /**
     * Position, as a string, to the whole page view that holds the table.
     */
    private Map<String, View> pageViewsByKey;
    private Context context;
    private HashMap<Integer, View> positionViews;
    final BookSelectActivity activity;
    /**
     * Page views removed by destroyItem and waiting for reuse; they keep the listeners they got
     * when they were inflated.
     */
    LinkedList<View> recycledViews = new LinkedList<>();

    public ShelfPagerAdapter(BookSelectActivity activity, Context context) {
        this.pageViews = new HashMap<>();
        this.pageViewsByKey = new HashMap<>();
        this.positionViews = new HashMap<>();
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.activity.clearSearchFocus();
    }

    @Override
    public final int getItemPosition(Object object) {
        // PagerAdapter.POSITION_NONE: the ViewPager drops and recreates every page on each data
        // change.
        return -2;
    }

    @Override
    public final int getCount() {
        this.layoutMetrics = this.activity.shelfMetrics;
        // e.g. 10 files with 3 columns and 3 rows per page give (10-1)/9+1 = 2 pages; an empty
        // list still shows 1 page.
        return activity.bookFiles.size() != 0 ? ((this.activity.bookFiles.size() - 1) / (layoutMetrics.getColumns() * layoutMetrics.computeRowCount())) + 1
                : 1;
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        Logger.error("log finishPopulate");
    }

    public final View getPageView(int position) {
        View view;

        // Returns the shelf table last placed at that position, or null.
        if (this.pageViews.containsKey(String.valueOf(position))) {
            view = this.pageViews.get(String.valueOf(position));
        } else {
            view = null;
        }
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
        recycledViews.add((View) object);

    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if(recycledViews.size() > 0) {
            // Takes the oldest recycled view; only freshly inflated views get the styling and
            // listeners below.
            view = recycledViews.remove();
        }

        if(view == null) {
            view = View.inflate(this.context, R.layout.shelf_panel_layout, null);
            view.findViewById(R.id.panel_scrollView).setBackgroundColor(activity.getResources().getColor(R.color.common_background));
            view.findViewById(R.id.img_logo).setBackgroundResource(R.drawable.load_bg);

            view.findViewById(R.id.btn_bs_shelf_flow).setSelected(true);
            view.findViewById(R.id.btn_bs_shelf_list).setSelected(false);
            // 搜索框
            EditText searchTextView = (EditText) view.findViewById(R.id.search_text);
            view.findViewById(R.id.panel_bs_shelf_opt);
            // Each new page's search box starts from the activity's searchKeyword, so pages show the
            // same query.
            if (searchTextView != null) {
                searchTextView.setText(activity.searchKeyword);
                searchTextView.setOnEditorActionListener(new BookSelectSearchActionListener(this));
                searchTextView.setOnTouchListener(new BookSelectSearchTouchListener(this));
                searchTextView.addTextChangedListener(new BookSelectSearchTextWatcher(this));
            }

            ImageButton flowButton = (ImageButton) view.findViewById(R.id.btn_bs_shelf_list);
            flowButton.setImageResource(R.drawable.shelf_btn_list);

            view.findViewById(R.id.scrollview_top).setOnTouchListener(new BookSelectConsumeTouchListener(this));
        }
        // A page that is not already at the shelf_scroll_distance offset is moved: the selected
        // page through the activity's scrollPageToTop, any other page straight to that offset.
        if(view.getScrollY() != AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance)
                ) {
            if(position == activity.selectedIndex)
                this.activity.scrollPageToTop();
            else {
                view.scrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
            }
        }

        if( positionViews.containsKey(position)) {
            pageViewsByKey.remove(position);
        }

        positionViews.put(position, view);

        BookShelfTableLayout shelfTb = (BookShelfTableLayout) view.findViewById(R.id.shelf_tablelayout);
        // Falls back to a freshly inflated page when the view has no shelf table.
        if(shelfTb == null) {
            view = View.inflate(this.context, R.layout.shelf_panel_layout, null);
            shelfTb = (BookShelfTableLayout) view.findViewById(R.id.shelf_tablelayout);
        }

        if(shelfTb != null) {
            // The activity fills the table for this position; the scroll view two levels up
            // follows the drag state and has its scrolling turned off.
            activity.fillPage(this.context, shelfTb, position, activity.shelfMetrics);
            ((BookShelfScrollView) shelfTb.getParent().getParent()).setEditWindowShow(activity.isDragging);
            if (this.pageViews.containsKey(String.valueOf(position))) {
                this.pageViews.remove(String.valueOf(position));
            }
            this.pageViews.put(String.valueOf(position), shelfTb);

            if(this.pageViewsByKey.containsKey(String.valueOf(position))) {
                this.pageViewsByKey.remove(String.valueOf(position));
            }

            this.pageViewsByKey.put(String.valueOf(position), view);

            ((BookShelfScrollView) shelfTb.getParent().getParent()).disableScroll();
        }

        container.addView(view);

        // 预加载页数不超过总页数
        int visibleViews = activity.viewPager.getChildCount();
        int current =  activity.viewPager.getOffscreenPageLimit();
        int loadIndex = current + 1;
        // Raises the offscreen limit by one once the pager holds more children than the limit
        // covers, capped at the page count; e.g. limit 1 with 3 children gives 2, and with 4 pages
        // 2*2+1 > 4 sets it to 4.
        if( (visibleViews + 1)/2 > current  ) {

            if(loadIndex * 2  + 1 > getCount()) {
                loadIndex = getCount();
            }
            activity.viewPager.setOffscreenPageLimit(loadIndex);
        }

        return view;
    }

}
