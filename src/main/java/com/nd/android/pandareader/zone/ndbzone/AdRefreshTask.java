/*
 * Timer task that sends empty message 0 to the activity's pageLoadHandler from the timer thread,
 * and does nothing while that handler is null.
 */
package com.nd.android.pandareader.zone.ndbzone;

import java.util.TimerTask;

final class AdRefreshTask extends TimerTask {
	final CartoonOnlineActivity activity;

	AdRefreshTask(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.pageLoadHandler != null)
			this.activity.pageLoadHandler.sendEmptyMessage(0);
	}
}
