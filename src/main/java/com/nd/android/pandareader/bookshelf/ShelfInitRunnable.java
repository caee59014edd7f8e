/*
 * Builds the bookshelf screen in one pass. It measures the page grid, finds the views and creates
 * any missing helpers, then sets up either list mode or the paged grid mode. Finally it wires the
 * buttons, drag container and edit panel and refreshes the title, buttons and hints. In grid mode
 * the shelf files are loaded and the page metrics and indicator are set up before a new pager
 * adapter is created and attached.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.android.pandareader.StyleableIds;
import com.nd.android.pandareader.common.ProxyFactory;
import com.nd.android.wscc.R;

import android.support.v4.view.ViewPager;

final class ShelfInitRunnable implements Runnable {
    final BookShelfActivity activity;

    ShelfInitRunnable(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initPageMetrics();
        if (activity.fadeAnimation != null) {
            activity.fadeAnimation.setDuration(50L);
        }
        activity.searchListView = activity.findViewById(R.id.shelf_list);

        activity.viewPager = (ShelfViewPager) activity.findViewById(R.id.shelf_viewflow);
        // An existing panel and drag controller are reused, so running this again keeps them. A
        // new drag controller is bound to the pager found just above.
        if (activity.editPanel == null) {
            activity.editPanel = new BookEditPanel(activity);
        }
        if (activity.dragController == null) {
            activity.dragController = new BookShelfDragController(activity.viewPager);
        }

        activity.checkLoginState();

        activity.initGridLayout();

        if (activity.isListMode) {
            activity.showListMode();

            activity.refreshShelfView();
        } else {
            // Cover loading is paused and its queue cleared before the shelf files reload, so
            // queued requests are dropped.
            if (activity.coverLoader != null) {
                activity.coverLoader.pause();
                activity.coverLoader.clearQueue();
            }

            activity.loadShelfFiles();
            // Metrics are computed again after the files load; the first call at the top runs
            // before they are loaded.
            activity.initPageMetrics();
            activity.initIndicator();

            activity.pagerAdapter = new BookShelfPagerAdapter(activity, activity.activityRef);

            activity.viewPager.setOffscreenPageLimit(1);
            // The indicator is shown only when the adapter reports a page count other than one. It
            // is not hidden here otherwise.
            if (!activity.isListMode && activity.pagerAdapter != null && activity.pagerAdapter.getShelfPageCount() != 1) {
                if (activity.pageIndicator != null) {
                    activity.pageIndicator.setVisibility(View.VISIBLE);
                    activity.pageIndicator.forceLayout();
                }
            }
            if (activity.viewPager != null) {
                activity.viewPager.setShowTopListener(activity.searchDistanceListener);
                // The pager gets its show-top listener before the adapter, and the pending page
                // jump happens only after the adapter is attached.
                activity.viewPager.setAdapter(activity.pagerAdapter);
                activity.jumpToPendingPage();
            }

            TypedArray bookShelfSetting = activity.activityRef.obtainStyledAttributes(StyleableIds.styleableGroupD);
            bookShelfSetting.recycle();

            activity.refreshPageItems();
        }

        activity.findViewById(R.id.shelf_sort_setting_button).setOnClickListener(activity.itemClickListener);
        ((Button) activity.findViewById(R.id.shelf_complete_button))
                .setOnClickListener((View.OnClickListener) new ProxyFactory<>().createProxy(activity.upLevelListener));
        activity.updateEditPanels();
        activity.updateTitle();
        activity.updateTopButtons();
        activity.updateHints();
        // Needs dragController and editPanel, which were created above if they were missing.
        activity.dragController.setContainer((ViewGroup) activity.findViewById(R.id.layout_drag));
        activity.dragController.setController(activity.showTopListener);
        activity.editPanel.setListener(activity.editCallback);
        // The skin is applied with false, and the shelf is redrawn once all views and listeners
        // are in place.
        activity.onSkinChanged(false);
        activity.refreshShelfView();
        // Moving to the second page comes last, after the adapter and skin are set; the pager
        // receives the call in list mode too.
        if (activity.shouldOpenSecondPage()) {
            activity.viewPager.setCurrentItem(1);
        }

    }
}
