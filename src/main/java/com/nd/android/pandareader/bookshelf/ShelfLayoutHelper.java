/*
 * Derives shelf grid sizes from the screen. The shorter display side sets the grid width, and the
 * longer side, less the status bar and fixed bar heights, sets how many items fit along it. The
 * constructor fixes the item width and stores that fitting count in the activity's columnCount.
 * hasExtraSpace then reads that count, so the constructor's order must hold.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Build;

import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;

final class ShelfLayoutHelper {
    int spanCount;
    int itemWidth;
    final BookShelfActivity activity;

    public ShelfLayoutHelper(BookShelfActivity activity) {
        this.activity = activity;
        this.spanCount = 4;
        this.itemWidth = 210;
        this.shortSide = Math.min(activity.getResources().getDisplayMetrics().heightPixels,
                activity.getResources().getDisplayMetrics().widthPixels);
        this.longSide = Math.max(activity.getResources().getDisplayMetrics().heightPixels,
                activity.getResources().getDisplayMetrics().widthPixels);

        // For one device model, the long side is cut by 60 pixels before any sizing.
        if (Build.MODEL.equals("Kindle Fire")) {
            this.longSide -= 60;
        }

        // Screens whose long side is over 960 pixels get the narrower 130dp item.
        if (this.longSide > 960) {
            this.itemWidth = AppUtils.dpToPixels(130.0F);
        } else {
            this.itemWidth = AppUtils.dpToPixels(135.0F);
        }

        this.spanCount = 3;
        // This must run before hasExtraSpace, which reads the stored value.
        activity.columnCount = getRowCount();

        if (hasExtraSpace()) {
            // The 30dp cut is applied after the count is stored, so it affects later calls but not
            // that count.
            this.longSide = ((int) (this.longSide - AppUtils.dipToPixel(30.0F)));
        }
    }

    private int shortSide;
    private int longSide;

    public final int getColumnCount() {
        int height = this.shortSide;
        int width = this.longSide;
        ReaderSettings.getInstance();
        // The check's result is not used; the shelf always has three columns
        if (BookFileHelper.matchesLayout(height, width, ReaderSettings.getShelfLayoutMode())) {
        }

        return 3;
    }

    public final boolean hasExtraSpace() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this.activity.activityRef);
        int extra = this.longSide - statusBarHeight - AppUtils.dpToPixels(44.0F)
                - AppUtils.dpToPixels(54.0F);
        // Only a stored count of two or fewer, or exactly three, can return true; with a count of
        // 4 the result is false whatever the space.
        return (activity.columnCount <= 2 && extra - this.itemWidth * activity.columnCount > AppUtils.dipToPixel(30.0F))
                || (activity.columnCount == 3 && extra - this.itemWidth * activity.columnCount > AppUtils.dipToPixel(40.0F));
    }

    public final int getRowCount() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this.activity.activityRef);
        // Where one dp is two pixels, a 1280-pixel long side, a 50-pixel status bar and a
        // 260-pixel item give (1280 - 50 - 88 - 100) / 260 = 4, with the remainder dropped.
        int extra = this.longSide - statusBarHeight - AppUtils.dpToPixels(44.0F) - AppUtils.dpToPixels(50.0F);
        return extra / this.itemWidth;
    }

    public final int getGridWidth() {
        // Takes 10dp off each side and splits the rest into three columns. A 720-pixel short side
        // at two pixels per dp gives 680 / 3 = 226, less 12, which is 214.
        return (this.shortSide - AppUtils.dpToPixels(10.0F) * 2) / getColumnCount() - AppUtils.dpToPixels(6.0F);
    }

    public final int getVisibleRowCount() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this.activity.activityRef);
        // Divides by the grid width from the activity's layoutMetrics rather than by the item
        // width used in getRowCount.
        int rowCount = (this.longSide - statusBarHeight - AppUtils.dpToPixels(44.0F) - AppUtils
                .dpToPixels(54.0F))
                / this.activity.layoutMetrics.getGridWidth();
        return rowCount;
    }
}
