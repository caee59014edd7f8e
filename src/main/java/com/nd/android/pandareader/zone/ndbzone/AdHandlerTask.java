/*
 * Timer task that, when fired, sends empty message 0 to the activity's pageLoadHandler if that
 * handler is not null.
 */
package com.nd.android.pandareader.zone.ndbzone;

import java.util.TimerTask;

final class AdHandlerTask extends TimerTask {
	final CartoonOnlineActivity activity;

	AdHandlerTask(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.pageLoadHandler != null)
			activity.pageLoadHandler.sendEmptyMessage(0);
	}
}
