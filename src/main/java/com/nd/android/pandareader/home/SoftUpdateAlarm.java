/*
 * Schedules a repeating soft_update broadcast carrying the given type through AlarmManager.
 */
package com.nd.android.pandareader.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.g.QaConfig;

public final class SoftUpdateAlarm {

   public static long getUpdateIntervalMillis() {
      // Uses QaConfig's interval once its config is loaded, else 14400000 ms, which is four hours.
      return QaConfig.getInstance().isConfigLoaded()?QaConfig.getInstance().getClearWebviewCacheInterval():14400000L;
   }

   public static void scheduleSoftUpdate(BaseActivity activity, int type) {
      AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent("soft_update");
      intent.putExtra("type", type);
      // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the newest type is delivered.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      long interval = getUpdateIntervalMillis();
      // First fires one interval from now, e.g. now plus four hours by default, then every
      // interval.
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
   }
}
