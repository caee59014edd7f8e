/*
 * Timer task that logs a debug line and, when the activity has a pageLoadHandler, sends it empty
 * message 0 from the timer thread.
 */
package com.nd.android.pandareader.zone.ndbzone;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.TimerTask;

final class LockTimerTask extends TimerTask {
	final CartoonOnlineActivity activity;

	LockTimerTask(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Logger.debug("lock_timer new TimerTask");
		if (activity.pageLoadHandler != null)
			activity.pageLoadHandler.sendEmptyMessage(0);
	}
}
