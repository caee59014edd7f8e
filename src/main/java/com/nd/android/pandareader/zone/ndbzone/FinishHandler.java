package com.nd.android.pandareader.zone.ndbzone;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the previous reader kept in a static field and clears the reference, so the viewer is closed
 * at most once.
 */
final class FinishHandler extends Handler {
	final NdbType1OnlineActivity activity;


	FinishHandler(NdbType1OnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (NdbType1OnlineActivity.previousActivity != null) {
			NdbType1OnlineActivity.previousActivity.finish();
			NdbType1OnlineActivity.previousActivity = null;
		}
	}
}
