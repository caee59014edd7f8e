/*
 * Derives the book-selection shelf grid from the screen's shorter and longer sides, so the results
 * do not change with orientation. The constructor measures the display, trims the long side on one
 * device model, and stores the row count in the activity. The compute methods then turn these two
 * sides into a column count, a row count, an item width and a per-row height.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Build;

import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;

final class BookSelectLayoutMetrics {
    final BookSelectActivity activity;
    private int itemWidth;
    private int columnCount;
    private int shortSide;
    private int longSide;

    public BookSelectLayoutMetrics(BookSelectActivity activity) {
        this.activity = activity;

        this.itemWidth = 210;
        this.columnCount = 4;

        this.shortSide = Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
        this.longSide = Math.max(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);

        // Kindle Fire 上可用高度扣除 60 px
        if (Build.MODEL.equals("Kindle Fire")) {
            this.longSide -= 60;
        }

        this.itemWidth = AppUtils.dpToPixels(130.0F);
        this.columnCount = 3;

        activity.rowCount = computeRowCount();
    }

    public final int getColumns() {
        return BookFileHelper.isCompactScreen(this.shortSide, this.longSide, ReaderSettings
                .getInstance().getShelfStyle()) ? 3 : this.columnCount;
    }

    public final int computeRowCount() {
        final int rowCount;
        // Tall screens fit as many 130 dp rows as remain after the status bar, a 44 dp bar and a
        // 50 dp bar; e.g. a 1920 px side with a 72 px status bar, where those dp values come to
        // 132, 150 and 390 px, gives (1920-72-132-150)/390 = 4 rows.
        if (this.longSide >= 1184) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this.activity.self);
            rowCount = (this.longSide - statusBarHeight - AppUtils.dpToPixels(44.0F) - AppUtils.dpToPixels(50.0F)) / AppUtils.dpToPixels(130.0F);
        } else {
            rowCount = (this.longSide >= 480) ? 3 : 2;
        }

        return rowCount;
    }

    public final int computeItemWidth() {
        // Splits the short side, less a 10 dp margin on each side, among the columns and then
        // subtracts a 6 dp gap; e.g. 1080 px at 30 px and 18 px gives (1080-60)/3-18 = 322.
        return (this.shortSide - AppUtils.dpToPixels(10.0F) * 2) / getColumns()
                - AppUtils.dpToPixels(6.0F);
    }

    public final int computeItemsPerPage() {
        int topHeight = AppUtils.dpToPixels(44.0F);
        int statusBarHeight =  StatusBarUtil.getStatusBarHeight(this.activity.self);
        int bottom_bar_height = AppUtils.dpToPixels(54.0F);

        // Height left for rows after the status bar, a 44 dp top bar and a 54 dp bottom bar; the
        // result is that height per row, in pixels.
        int v = this.longSide - statusBarHeight - topHeight - bottom_bar_height;

        return v / this.activity.shelfMetrics.computeRowCount();
    }
}
