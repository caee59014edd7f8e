/*
 * Runs a PushAppTask when a broadcast carries a non-zero push_notification_flag.
 */
package com.nd.android.pandareader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * 推广应用提:broadcast 的callback
 *
 */
public class PushAppNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{

		// A missing flag reads as 0 and the broadcast is ignored.
		if (intent.getIntExtra("push_notification_flag", 0) != 0)
		{
			try
			{
				PushAppTask task = new PushAppTask(context);
				task.execute("");
			}
			catch (Throwable e)
			{
				// Any error while starting the task is only logged at debug level.
				Logger.debug(e);
			}
		}
	}
}
