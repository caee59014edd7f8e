package com.nd.analytics.core;

import android.content.Context;

/**
 * Sessions: a start after more than AppConfig.continuousSessionMillis since the last stop ends
 * the old session (saved) and begins a new one; the first session of the process sends the
 * start-up report, later ones the once-a-day check.
 */
final class SessionLifecycle {
	private final SessionManager owner;
	private long sessionId;
	private long lastStop;

	SessionLifecycle(SessionManager owner) {
		this.owner = owner;
	}

	synchronized void init(Context context) {
		long now = System.currentTimeMillis();
		if (sessionId == 0) {
			sessionId = now;
			owner.onStartup();
		} else if (lastStop > 0 && now - lastStop > AppConfig.continuousSessionMillis) {
			SessionRecord record = new SessionRecord();
			record.beginTime = sessionId;
			record.endTime = lastStop;
			record.uid = AppConfig.uid;
			owner.recordSessionTimeout(record);
			sessionId = now;
			owner.checkDayChange(context);
		}
		lastStop = 0;
	}

	synchronized void onStop(Context context) {
		lastStop = System.currentTimeMillis();
	}

	synchronized long getSessionId() {
		return sessionId;
	}
}
