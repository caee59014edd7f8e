/*
 * Month ordering that returns the resource table unchanged, or null if it is not twelve long.
 */
package com.nd.android.pandareader.calendar;

import android.content.Context;

/**
 * 标准月份排序类
 */
public class PlainMonthOrder extends AbstractMonthOrder {

    @Override
    public final int[] getMonthOrder(Context context) {
        return loadMonthOrder(context, false);
    }
}
