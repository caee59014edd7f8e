/*
 * Loads a twelve-entry month table from resources, optionally adds one to its second entry, and
 * looks values up in it.
 */
package com.nd.android.pandareader.calendar;

import android.content.Context;
import android.content.res.Resources;

import com.nd.android.wscc.R;

/**
 * 抽象月份排序类
 */
public abstract class AbstractMonthOrder implements MonthOrderSource {

    public static int[] loadMonthOrder(Context context, boolean afterFeb) {
        int[] order = null;
        Resources res = context.getResources();
        int[] monthOrder = res.getIntArray(R.array.calendar_month_sort);
        if (monthOrder != null)
            if (monthOrder.length == 12) {
                // For example, an entry-1 value of n becomes n+1 when afterFeb is true.
                monthOrder[1] += afterFeb ? 1 : 0;  // 为 true 时第二个元素加一
                order = monthOrder;
            }
        // Null when the resource is missing or does not have exactly twelve entries.
        return order;
    }

    @Override
    public final int getMonthValue(Context context, int key) {
        // Reloads the table on every call; key must be 0 to 11, and a null table throws.
        return getMonthOrder(context)[key];
    }

}
