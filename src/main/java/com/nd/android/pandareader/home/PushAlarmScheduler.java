/*
 * Schedules two daily wake-up broadcasts of the push-app action, at 12:00 and 22:00 local time,
 * after clearing the previous alarm and notification. cancelAll runs first so that the
 * request-code-0 alarm and the shown notification are dropped. setAlarmReceivers then registers
 * request codes 0 and 1 with the extra flag set to 1.
 */
package com.nd.android.pandareader.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareader.ApplicationInit;

import java.util.Calendar;

public final class PushAlarmScheduler {
	private static final String BROADCAST_ACTION = "com.nd.android.pandareader.PushAppNotificationReceiver.PushAppNotification";
	private static final String BROADCAST_EXTRA_FLAG = "push_notification_flag";
	private static final long ONE_DAY_MILLISECONDS = 1000 * 60 * 60 * 24;

	public static void scheduleNotifications() {
		cancelAll();
		setAlarmReceivers();
	}

	private static void cancelAll() {
		Intent intent = new Intent(BROADCAST_ACTION);
		// PendingIntent matching ignores extras, so this flag-0 intent still matches the alarm
		// registered with flag 1 under request code 0.
		intent.putExtra(BROADCAST_EXTRA_FLAG, 0);

		int flagCancelCurrent = PendingIntent.FLAG_CANCEL_CURRENT;
		PendingIntent pendingBroadcast = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, flagCancelCurrent);
		((AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE)).cancel(pendingBroadcast);
		pendingBroadcast = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, flagCancelCurrent);
		((AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE)).cancel(pendingBroadcast);

		// cancel message which is notified before
		NotificationManager notifManager = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// 5555 is the base id that PushAppTask adds its push id to, so this clears the
		// notification for push id 0.
		notifManager.cancel(5555);
	}

	private static void setAlarmReceivers() {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(BROADCAST_EXTRA_FLAG, 1);

		int flagUpdate = PendingIntent.FLAG_UPDATE_CURRENT;
		// setRepeating replaces any alarm with an equal PendingIntent, so rescheduling keeps one
		// noon alarm; the distinct request code below keeps the 22:00 alarm separate.
		PendingIntent pendingBroadcast = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, flagUpdate);
		((AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				getTriggerTime(12), ONE_DAY_MILLISECONDS, pendingBroadcast);

		int requestCode = 1;
		pendingBroadcast = PendingIntent.getBroadcast(ApplicationInit.appContext, requestCode, intent, flagUpdate);
		((AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				getTriggerTime(22), ONE_DAY_MILLISECONDS, pendingBroadcast);
	}

	/**
	 * Returns today's date at hour:00:00.000 in the default time zone, e.g. 22 gives 22:00 today;
	 * the date is not moved to tomorrow when that hour has passed.
	 */
	private static long getTriggerTime(int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}
}
