/*
 * Callback contract for TimeBatteryMonitor: time events carry no data, and battery events carry
 * level divided by scale.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

public interface TimeBatteryListener {
    /**
     * 时间改变回调（每分钟、时间修改或时区改变）
     */
    void onTimeChanged();

    /**
     * 电池电量改变回调（Intent.ACTION_BATTERY_CHANGED）
     * 
     * @param percent 电池百分比
     */
    void onBatteryChanged(float percent);
}
