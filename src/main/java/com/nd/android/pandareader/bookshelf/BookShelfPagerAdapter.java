/*
 * Supplies the pages of the bookshelf ViewPager. When the activity is at the library root,
 * position 0 is the library panel from BookStyleHost and each later position shows shelf page
 * position minus one; otherwise positions map straight to shelf pages. createPanelView builds
 * shelf pages: it reuses views that destroyItem parked in recycledViews, wires the search box,
 * sets the scroll offset and has the activity fill the book table. Built tables are kept in
 * pageViews by shelf index for getPageView. Because getItemPosition reports every page as gone,
 * each notifyDataSetChanged makes the pager rebuild its pages.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.guide.GuideStateManager;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.common.guide.ShelfGuideActivity;
import com.nd.android.pandareader.common.view.WordLimitWatcher;
import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.HashMap;

public final class BookShelfPagerAdapter extends android.support.v4.view.PagerAdapter
{
    final BookShelfActivity activity;
    /**
     * Copied from the activity's layoutMetrics on each getCount call; its column and row counts
     * set how many books fit on one shelf page.
     */
    private ShelfLayoutHelper config;
    private Context context;
    /**
     * Set by the first initPanel call, so the library list loads only once through that method,
     * while refreshPanel reloads every time.
     */
    private boolean initialized;
    private BookStyleHost panelManager;
    /**
     * Maps a shelf page index, as a string, to the BookShelfTableLayout built for it; keys never
     * include the library page offset.
     */
    private HashMap<String, View> pageViews = new HashMap<String, View>();
    /**
     * Maps a shelf page index to the root view of a page removed by destroyItem, offered again
     * when createPanelView builds that same index.
     */
    private HashMap<String, View> recycledViews = new HashMap<String, View>();

    public BookShelfPagerAdapter(final BookShelfActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
        this.initialized = false;
        this.panelManager = new BookStyleHost(activity);
    }

    public final void refreshPanel() {
        if (this.panelManager != null) {
            this.panelManager.loadZeroList();
        }
    }

    public final void resumePanel() {
        if (this.panelManager != null) {
            this.panelManager.onResume();
        }
    }

    public final void pausePanel() {
        if (this.panelManager != null) {
            this.panelManager.onPause();
        }
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object o) {
        return view == o;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Drops table references first, so getPageView returns null for a page until
        // createPanelView builds it again.
        this.pageViews.clear();
        super.notifyDataSetChanged();
        this.activity.updateIndicatorVisibility();
        this.activity.updateCurrentScrollView();
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE: the pager treats each existing page as removed after
        // notifyDataSetChanged, destroying and re-instantiating it from current state.
        return -2;
    }

    @Override
    public final int getCount() {
        this.config = this.activity.layoutMetrics;
        int pageCount;
        if (this.activity.bookFiles.size() == 0) {
            // An empty shelf still gets one page, so the pager never has zero pages.
            pageCount = 1;
        }
        else {
            // Ceiling division of books by slots per page: with 3 columns and 4 rows, 12 books
            // give 11/12 + 1 = 1 page and 13 books give 12/12 + 1 = 2.
            pageCount = (this.activity.bookFiles.size() - 1) / (this.config.getColumnCount() * this.config.getRowCount()) + 1;
        }
        // the library page comes before the shelf pages
        if (this.activity.isAtLibraryRoot()) {
            ++pageCount;
        }
        return pageCount;
    }

    public final int getShelfPageCount() {
        if (this.activity.isAtLibraryRoot()) {
            // Excludes the library page counted by getCount().
            return this.getCount() - 1;
        }
        return this.getCount();
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        if (!this.activity.isReloading && AdaptConfig.getInstance().isWizardEnabled() && GuideStateManager.getInstance().isGuideNeeded()) {
            GuideStateManager.getInstance().markGuideShown();
            // Waits 800 ms before the guide starts, without blocking the calling thread.
            container.postDelayed(() -> {
                final Intent intent = new Intent(this.activity, ShelfGuideActivity.class);
                // The guide is started through the parent activity with request code 1220, so its
                // result goes to the parent.
                this.activity.getParent().startActivityForResult(intent, 1220);
            }, 800L);
        }
        // Resets the search target after each update, so pages built later use the normal scroll
        // offset in createPanelView.
        this.activity.searchPage = -1;
        this.activity.updateCurrentScrollView();
    }

    /**
     * Frees the library page; a later page request builds it again.
     */
    public final void release() {
        if (this.panelManager != null) {
            this.panelManager.release();
        }
    }

    public final void initPanel() {
        if (!this.initialized) {
            if (this.panelManager != null) {
                this.panelManager.loadZeroList();
            }
            this.initialized = true;
        }
    }

    public final View getPageView(final int pageIndex) {
        // Returns null for an index never built, one destroyed by destroyItem, or any index after
        // notifyDataSetChanged cleared the map.
        return (this.pageViews != null && this.pageViews.containsKey(String.valueOf(pageIndex))) ? this.pageViews.get(String.valueOf(pageIndex)) : null;
    }

    public final View getCurrentPageView() {
        if (this.activity.isAtLibraryRoot()) {
            // Removes the library offset; while the library page is current this asks for index
            // -1, which is never stored, so the result is null.
            return this.getPageView(this.activity.viewPager.getCurrentItem() - 1);
        }
        return this.getPageView(this.activity.viewPager.getCurrentItem());
    }

    @Override
    public final void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
        viewGroup.removeView((View)object);
        int shelfPageIndex = position;
        // the tag tells whether the library page was shown when this view was created
        if ((boolean)((View)object).getTag()) {
            // With the library shown, position 0 is the library panel itself; it is neither
            // recycled nor held in pageViews.
            if (position <= 0) {
                return;
            }
            shelfPageIndex = position - 1;
        }
        // Parks the root for reuse under its shelf index and forgets its table, so getPageView
        // stops returning a detached page.
        this.recycledViews.put(String.valueOf(shelfPageIndex), (View)object);
        this.pageViews.remove(String.valueOf(shelfPageIndex));
    }

    @Override
    public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
        View panelView;
        if (this.activity.isAtLibraryRoot()) {
            if (position == 0) {
                panelView = this.panelManager.getView();
                // Hands the library panel to the activity as its bottomPanel.
                this.activity.bottomPanel = panelView;
            }
            else {
                panelView = this.createPanelView(position - 1);
            }
        }
        else {
            panelView = this.createPanelView(position);
        }
        viewGroup.addView(panelView);
        final int childCount = this.activity.viewPager.getChildCount();
        final int offscreenPageLimit = this.activity.viewPager.getOffscreenPageLimit();
        // Raises the offscreen limit by one once the children exceed it, capped at the page count,
        // so created pages stay alive rather than being destroyed. The raise lays the pages out
        // again, so it is posted to run once the pager has recorded the page being added here.
        if ((childCount + 1) / 2 > offscreenPageLimit) {
            // Example: limit 1 with 3 children gives (3 + 1) / 2 = 2 > 1, so the limit becomes 2;
            // with 4 pages, 2 * 2 + 1 = 5 > 4 raises it to 4.
            int newLimit = offscreenPageLimit + 1;
            if (newLimit * 2 + 1 > this.getCount()) {
                newLimit = this.getCount();
            }
            final int limit = newLimit;
            viewGroup.post(() -> this.activity.viewPager.setOffscreenPageLimit(limit));
        }
        // Records the activity's isLibraryRoot flag as it is now; destroyItem reads it later, when
        // the flag may differ, to map the position back to a shelf index.
        panelView.setTag(new Boolean(this.activity.isLibraryRoot));
        return panelView;
    }

    private View createPanelView(final int pageIndex) {
        // Gives the page indicator an 8 dp bottom margin when the layout has extra space, setting
        // the params only when the margin differs.
        if (this.activity.layoutMetrics.hasExtraSpace() && ((LinearLayout.LayoutParams)this.activity.pageIndicator.getLayoutParams()).bottomMargin != AppUtils.dpToPixels(8.0f)) {
            ((LinearLayout.LayoutParams)this.activity.pageIndicator.getLayoutParams()).bottomMargin = AppUtils.dpToPixels(8.0f);
            this.activity.pageIndicator.setLayoutParams((LinearLayout.LayoutParams)this.activity.pageIndicator.getLayoutParams());
        }
        View inflate;
        // A recycled view is reused only for the shelf index it had before; any other index
        // inflates a fresh layout.
        if (this.recycledViews.size() > 0) {
            inflate = this.recycledViews.get(String.valueOf(pageIndex));
        }
        else {
            inflate = null;
        }
        if (inflate == null) {
            // Listeners and default button states are set only on fresh inflation; a recycled view
            // keeps those it already has.
            inflate = View.inflate(this.context, R.layout.shelf_panel_layout, null);
            inflate.findViewById(R.id.panel_scrollView).setBackgroundColor(this.activity.getResources().getColor(R.color.common_background));
            inflate.findViewById(R.id.img_logo).setBackgroundResource(R.drawable.load_bg);
            inflate.findViewById(R.id.btn_bs_shelf_flow).setSelected(true);
            inflate.findViewById(R.id.btn_bs_shelf_list).setSelected(false);
            final EditText editText = (EditText)inflate.findViewById(R.id.search_text);
            final View viewById = inflate.findViewById(R.id.panel_bs_shelf_opt);
            if (editText != null) {
                // Prefills the box with the activity's searchText, which SearchTextWatcher keeps
                // current, so the query shows on every page.
                editText.setText(this.activity.searchText);
                if (AdaptConfig.getInstance().isChinaMobileMm()) {
                    editText.addTextChangedListener(new WordLimitWatcher(editText, 255));
                }
                editText.setOnEditorActionListener(new SearchEditorActionListener(this));
                editText.setOnTouchListener(new SearchTouchListener(this, viewById));
                editText.setOnFocusChangeListener(new SearchFocusChangeListener(this, viewById));
                editText.addTextChangedListener(new SearchTextWatcher(this));
            }
            final ImageButton btn_bs_shelf_list = (ImageButton)inflate.findViewById(R.id.btn_bs_shelf_list);
            btn_bs_shelf_list.setImageResource(R.drawable.shelf_btn_list);
            btn_bs_shelf_list.setOnClickListener(this.activity.deleteClickListener);
            btn_bs_shelf_list.setOnTouchListener(this.activity.touchListener);
            inflate.findViewById(R.id.scrollview_top).setOnTouchListener(new ConsumeTouchListener(this));
            ((ImageButton)inflate.findViewById(R.id.btn_search)).setOnClickListener(new SearchClickListener(this, editText));
        }
        SkinManager.getInstance().applyText(inflate);
        // The page matching a searchPage other than -1 scrolls to shelf_search_distance and every
        // other page to shelf_scroll_distance; scrollTo runs only when the offset differs.
        if (this.activity.searchPage == pageIndex && this.activity.searchPage != -1) {
            if (inflate.getScrollY() != AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance)) {
                inflate.scrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance));
            }
        }
        else if (inflate.getScrollY() != AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance)) {
            inflate.scrollTo(0, AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance));
        }
        // The sort options panel gets a true flag only on the activity's current page.
        this.activity.showSortPanel(inflate.findViewById(R.id.panel_bs_shelf_opt), pageIndex == this.activity.currentPage);
        BookShelfTableLayout bookShelfTableLayout = (BookShelfTableLayout)inflate.findViewById(R.id.shelf_tablelayout);
        if (bookShelfTableLayout == null) {
            // Fallback when the view holds no table: a fresh layout is inflated without the
            // listeners and styling set above.
            inflate = View.inflate(this.context, R.layout.shelf_panel_layout, null);
            bookShelfTableLayout = (BookShelfTableLayout)inflate.findViewById(R.id.shelf_tablelayout);
        }
        if (bookShelfTableLayout != null) {
            // The activity fills the table for pageIndex with the current metrics; the scroll view
            // two levels up gets the edit-mode flag.
            this.activity.fillPage(this.context, bookShelfTableLayout, pageIndex, this.activity.layoutMetrics);
            ((BookShelfScrollView)bookShelfTableLayout.getParent().getParent()).setEditWindowShow(this.activity.isEditMode);
            if (this.pageViews.containsKey(String.valueOf(pageIndex))) {
                this.pageViews.remove(String.valueOf(pageIndex));
            }
            this.pageViews.put(String.valueOf(pageIndex), bookShelfTableLayout);
        }
        return inflate;
    }
}
