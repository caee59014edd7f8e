/*
 * Week ordering with a zero offset, so names keep resource order.
 */
package com.nd.android.pandareader.calendar;

/**
 * 一周内排序的实现
 */
public class WeekOrder extends AbstractWeekOrder
{

    public WeekOrder() {
        reset();
    }
}
