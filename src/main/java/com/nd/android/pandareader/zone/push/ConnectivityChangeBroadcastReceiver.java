/*
 * Reschedules the repeating push alarm whenever the network type changes between mobile (state 2)
 * and non-mobile (state 1). The interval is doubled on mobile. The last seen state is kept in a
 * static field and mirrored in the SYSTEM_SETTING preferences, so a new process starts from the
 * saved state rather than 0.
 */
package com.nd.android.pandareader.zone.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.download.NetworkClients;

public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {
    
    /**
     * A value of 0 means not yet loaded, and the first broadcast loads it from preferences.
     */
    public static int connectState;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences setting = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        if(connectState == 0) {
            connectState = setting.getInt("connect_state", 0);
        }
         
        int state = NetworkClients.isMobileNetwork() ? 2 : 1;
        if(connectState != state) {
            long pushInterval = PushScheduler.getPushInterval();
            connectState = state;
            // Example: the default 3600000 ms becomes 7200000 ms on mobile.
            if(connectState == 2)
                pushInterval <<= 1;
            
            if(!AdaptConfig.getInstance().isNoSysPush()) {
                Intent pushIntent = new Intent("com.nd.android.pandareader.zone.chapter.push.ChapterPush");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
                // Setting an alarm for the same action and request code 0 replaces the existing
                // one, so the first trigger restarts one full interval from now.
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pushInterval,  pushInterval, pendingIntent);
            }
            
            // The new state is saved even when system push is disabled, so a later broadcast with
            // the same type does nothing.
            setting.edit().putInt("connect_state", connectState).commit();
        }
    }
}
