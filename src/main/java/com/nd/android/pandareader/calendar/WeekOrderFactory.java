/*
 * Builds a WeekOrder by reflection; if instantiation throws, the error is logged and null is
 * returned, so callers must handle null.
 */
package com.nd.android.pandareader.calendar;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * 星期排序工厂类
 *
 */
public final class WeekOrderFactory
{

    public static WeekOrderSource createWeekOrder() {
        WeekOrderSource weekOrderSource = null;
        try {
            weekOrderSource = WeekOrder.class.newInstance();
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return weekOrderSource;
    }

}
