/*
 * Handler that ignores every message; it stores the activity reference but never reads it.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Handler;
import android.os.Message;

final class NoOpHandler extends Handler {
	final CartoonOnlineActivity activity;

	NoOpHandler(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
	}
}
