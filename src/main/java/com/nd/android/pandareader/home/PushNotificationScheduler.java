/*
 * Keeps one repeating wake-up broadcast of the push-message action, first due one interval from
 * now and repeating at that interval. schedule cancels the old alarm, then registers the new one
 * with request code 0 and extra flag 1. The interval comes from the PushTimeInterval hours that
 * PushMessageTask stores, unless QaConfig is loaded, in which case its interval replaces it.
 */
package com.nd.android.pandareader.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.g.QaConfig;

public final class PushNotificationScheduler {
	private static final String BROADCAST_ACTION = "com.nd.android.pandareader.PushNotificationReceiver.PushNotification";
	private static final String BROADCAST_EXTRA_FLAG = "push_notification_flag";
	private static final int ONE_HOUR_MILLISECONDS = 1000 * 60 * 60;

	public static void schedule() {
		cancelAll();
		setAlarmReceiver();
	}

	private static void cancelAll() {
		Intent intent = new Intent(BROADCAST_ACTION);
		// PendingIntent matching ignores extras, so this flag-0 intent cancels the flag-1 alarm
		// set below.
		intent.putExtra(BROADCAST_EXTRA_FLAG, 0);

		int flagCancelCurrent = PendingIntent.FLAG_CANCEL_CURRENT;
		PendingIntent pendingBroadcast = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, flagCancelCurrent);
		((AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE)).cancel(pendingBroadcast);
	}

	private static void setAlarmReceiver() {
		SharedPreferences sharedPreferences = ApplicationInit.appContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// the interval in hours is multiplied as int before widening to long
		long timeInterval = ONE_HOUR_MILLISECONDS * sharedPreferences.getInt("PushTimeInterval", 4);
		// The stored hour count defaults to 4, which gives 3600000 times 4, or 14400000 ms; a
		// loaded QaConfig replaces that value with its own notification interval.
		if (QaConfig.getInstance().isConfigLoaded()) {
			timeInterval = QaConfig.getInstance().getNotificationInterval();
		}

		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(BROADCAST_EXTRA_FLAG, 1);

		int flagUpdate = PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent pendingBroadcast = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, flagUpdate);
		((AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + timeInterval, timeInterval, pendingBroadcast);
	}
}
