/*
 * Month ordering whose table has one added to its second entry on every load.
 */
package com.nd.android.pandareader.calendar;

import android.content.Context;

/**
 * 第二个元素加一的月份排序类
 */
public class ShiftedMonthOrder extends AbstractMonthOrder {

    @Override
    public final int[] getMonthOrder(Context context) {
        return loadMonthOrder(context, true);
    }
}
