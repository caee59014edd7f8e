/*
 * Timer task scheduled by OrientationHandler three seconds after message 2 shows the lock panel;
 * it sends message 0 to pageLoadHandler when present.
 */
package com.nd.android.pandareader.zone.ndbzone;

import java.util.TimerTask;

final class PortraitTimerTask extends TimerTask {
	final OrientationHandler handler;

	PortraitTimerTask(OrientationHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		if (this.handler.activity.pageLoadHandler != null)
			this.handler.activity.pageLoadHandler.sendEmptyMessage(0);
	}
}
