/*
 * Chooses a month ordering from a scheduler type and builds it by reflection.
 */
package com.nd.android.pandareader.calendar;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * 月份排序工厂类
 */
public final class MonthOrderFactory
{

    /**
     * 创建对应月份排序器
     * @param wsschedulerType 低字节为 0 时返回 PlainMonthOrder，为 1 时返回 ShiftedMonthOrder，其余返回 null
     */
    public static MonthOrderSource create(int wsschedulerType) {
        Class<?> target = null;
        // 只取低字节
        switch (wsschedulerType & 0xFF) {
            case 0:
                target = PlainMonthOrder.class;
                break;
            // For example, 0x101 has low byte 1, so it yields ShiftedMonthOrder.
            case 1:
                target = ShiftedMonthOrder.class;
                break;
        }
        if (target != null) {
            try {
                return (MonthOrderSource)target.newInstance();
            }
            catch (Exception ex) {
                // A failed instantiation is logged, and the method falls through to null.
                Logger.error(ex);
            }
        }
        return null;
    }
}
