/*
 * Turns the broadcasts registered by TimeBatteryMonitor into callbacks on that monitor's listener.
 * Actions are matched by name, and null or empty actions are ignored.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

final class TimeBatteryReceiver extends BroadcastReceiver {
    final TimeBatteryMonitor owner;

    TimeBatteryReceiver(TimeBatteryMonitor monitor) {
        this.owner = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (!TextUtils.isEmpty(action)) {
            if (action.equals(Intent.ACTION_TIME_TICK) // 每分钟改变一次时间
                    || action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // The listener is read on each broadcast, so it can be swapped or cleared after
                // registration.
                if (null != owner.listener) {
                    owner.listener.onTimeChanged();
                }
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) { // 电池电量改变时回调函数
                // Missing extras default to level 0 and scale 100, which gives 0. Level 57 of
                // scale 100 yields 0.57, the fraction the battery fill multiplies by.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); // 当前电量
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100); // 总电量
                float percent = level // 转换成float型数据
                        / (scale * 1.0f);
                if (null != owner.listener) {
                    owner.listener.onBatteryChanged(percent);
                }
            }
        }
    }
}
