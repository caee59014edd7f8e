/*
 * Timer task that sends message 1 to uiHandler when it fires, the same code a null load result
 * sends. Nothing is sent if there is no handler.
 */
package com.nd.android.pandareader.zone.novelzone;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	final ROChapterActivity activity;

	RefreshTimerTask(ROChapterActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (this.activity.uiHandler != null) {
			this.activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
