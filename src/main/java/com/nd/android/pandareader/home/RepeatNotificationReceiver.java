/*
 * On a broadcast with a non-zero notification_flag, replaces notification 1236 with one showing
 * the app icon and the local notification text, and tapping it launches Pandareader as the
 * launcher would.
 */
package com.nd.android.pandareader.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.nd.android.wscc.R;

/**
 * 重复启动提示
 * 
 */
public class RepeatNotificationReceiver extends BroadcastReceiver {
	/**
	 * 处理重复notification 打开的会话消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing or zero flag means nothing is posted.
		if (intent.getIntExtra("notification_flag", 0) == 0) {
			return;
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling id 1236 before notifying with the same id replaces any earlier copy.
		notificationManager
				.cancel(1236);

		String appName = context.getString(R.string.app_name);
		String notificationInfo = context.getString(
				R.string.local_notification_text, appName);

		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = notificationInfo;
		// FLAG_INSISTENT repeats the alert until the user responds; FLAG_AUTO_CANCEL removes the
		// notification once tapped.
		notification.flags = Notification.FLAG_INSISTENT
				| Notification.FLAG_AUTO_CANCEL;

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.local_notification_layout);
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		contentView.setTextViewText(R.id.text, notificationInfo);

		notification.contentView = contentView;
		Intent appEntryIntent = new Intent(Intent.ACTION_MAIN);
		appEntryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// A MAIN and LAUNCHER intent with RESET_TASK_IF_NEEDED brings an existing task forward
		// rather than opening a second one; NEW_TASK is needed to start an activity from a
		// receiver.
		appEntryIntent.setComponent(new ComponentName(context.getPackageName(),
				Pandareader.class.getName()));
		appEntryIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				appEntryIntent, 0);

		notificationManager.notify(1236, notification);
	}
}
