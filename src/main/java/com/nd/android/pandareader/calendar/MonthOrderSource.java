/*
 * Source of a twelve-entry month table and of lookups into it.
 */
package com.nd.android.pandareader.calendar;

import android.content.Context;

/**
 * 月份排序接口
 */
public interface MonthOrderSource {

    int[] getMonthOrder(Context context);

    int getMonthValue(Context context, int key);
}
