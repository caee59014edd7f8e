/*
 * Handler that, for any message it receives, logs a debug line and hides the activity's lock
 * panel.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

final class LockTimerHandler extends Handler {
	final CartoonOnlineActivity activity;

	LockTimerHandler(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Logger.debug("lock_timer_Handler");
		this.activity.hideLockPanel();
	}
}
