/*
 * Rotates the seven resource week names by an offset and maps values back to week indexes.
 */
package com.nd.android.pandareader.calendar;

import android.content.Context;
import android.content.res.Resources;

import com.nd.android.wscc.R;

/**
 * 抽象星期排序类
 */
public abstract class AbstractWeekOrder implements WeekOrderSource {
    /**
     * Set only to 0, by its initializer and by reset, so names keep resource order.
     */
    private int offset = 0;

    public final void reset() {
        this.offset = 0;
    }

    @Override
    public final String[] getWeekNames(Context context) {
        String[] orders = null;
        int offset = this.offset;

        Resources res = context.getResources();
        String[] weekSort = res.getStringArray(R.array.calendar_week_sort);
        if (weekSort != null)
            if (weekSort.length == 7) {
                orders = new String[weekSort.length];
                int length = orders.length;
                for (int i = 0; i < length; i++) {
                    // With offset 2, orders[0] is weekSort[2] and orders[6] wraps to weekSort[1].
                    orders[i] = weekSort[(i+offset) % length];
                }
            }
        // Null unless the resource has exactly seven entries.
        return orders;
    }

    @Override
    public final int getWeekIndex(int value) {
        // With offset 0, a value of 9 gives 2.
        return (value - this.offset) % 7;   // 0-6表示一周的索引值
    }
}
