/*
 * Runs a PushMessageTask when a broadcast carries a non-zero push_notification_flag.
 */
package com.nd.android.pandareader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送提到:broadcast 的callback
 *
 */
public class PushNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{

		if (intent.getIntExtra("push_notification_flag", 0) != 0)
		{
			// Any error while starting the task is caught and dropped.
			try
			{
				PushMessageTask task = new PushMessageTask(context);
				task.execute("");
			}
			catch (Throwable e)
			{

			}
		}
	}
}
