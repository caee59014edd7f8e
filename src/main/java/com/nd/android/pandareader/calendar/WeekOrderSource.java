/*
 * Maps week values to indexes and supplies ordered week names.
 */
package com.nd.android.pandareader.calendar;

import android.content.Context;

/**
 * 一周内的星期排序
 */
public interface WeekOrderSource {

    int getWeekIndex(int value);

    String[] getWeekNames(Context context);

}
