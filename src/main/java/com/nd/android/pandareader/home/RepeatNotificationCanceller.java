/*
 * Stops the repeating notification by cancelling the alarm behind the RepeatNotification broadcast
 * and removing the shown notification with id 1236.
 */
package com.nd.android.pandareader.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareader.ApplicationInit;

public final class RepeatNotificationCanceller {

   public static void cancelRepeatNotification() {
      Intent intent = new Intent("com.nd.android.pandareader.RepeatNotificationReceiver.RepeatNotification");
      intent.putExtra("notification_flag", 0);
      // The alarm is matched by action and request code 0; extras such as notification_flag play
      // no part in the match.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      ((AlarmManager)ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
      ((NotificationManager)ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1236);
   }
}
