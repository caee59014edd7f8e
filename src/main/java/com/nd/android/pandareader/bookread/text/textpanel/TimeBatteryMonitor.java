/*
 * Registers one receiver for clock ticks, time and timezone changes and battery updates, and
 * forwards each to the monitor's listener. The receiver reads the package-private listener field
 * on every delivery, so events are dropped while it is null. Because the battery broadcast is
 * sticky, setting the listener before register lets the current level arrive.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * 电池电量以及时间改变监听器<br>
 * 注意：先设置监听器，再调用注册函数。
 */
public final class TimeBatteryMonitor {

    TimeBatteryListener listener;
    private Context context;
    private boolean registered;
    private BroadcastReceiver receiver;

    public TimeBatteryMonitor(Context context) {
        this.receiver = new TimeBatteryReceiver(this);
        this.context = context;
        registered = false;
    }

    public final void setListener(TimeBatteryListener listener) {
        this.listener = listener;
    }

    public final void register() {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            // 添加broadcast广播
            filter.addAction(Intent.ACTION_TIME_TICK); // 时间每分钟改变
            filter.addAction(Intent.ACTION_TIME_CHANGED); // 时间或日期发生修改
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED); // 时区发生改变
            filter.addAction(Intent.ACTION_BATTERY_CHANGED); // 电池电量改变
            filter.setPriority(1000);
            // The no-argument Handler ties delivery to the calling thread's Looper, so register
            // must run on a thread that has one.
            context.registerReceiver(receiver, filter, null, new Handler());
        }
    }

    public final void unregister() {
        if (registered) {
            registered = false;
            // The flag makes repeat calls harmless, since unregistering a receiver that is not
            // registered throws.
            context.unregisterReceiver(receiver);
        }
    }

}
