/*
 * Picks how many shelf covers to preload from the screen size and runs DisplaySizeTask to build
 * them off the UI thread.
 */
package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler
{
	final Pandareader activity;

	LoadingHandler(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		// The longer screen side decides: 1280x720 gives 1280, so 12 covers; 800x480 gives 800, so
		// 9.
		int maxSize = Math.max(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
		int sizeLevel = 9;
		if (maxSize >= 1280)
		{
			sizeLevel = 12;
		}

		DisplaySizeTask task = new DisplaySizeTask(this, sizeLevel);
		// When the task finishes it sends message 1100 to the activity.
		task.execute(new Void[0]);
	}
}
