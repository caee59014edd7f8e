/*
 * Runnable posted to the UI thread to show the activity's waiting indicator with argument 1.
 */
package com.nd.android.pandareader.zone.novelzone;

final class ShowWaitingTask implements Runnable {
	final ChapterSetLoadThread loader;

	ShowWaitingTask(ChapterSetLoadThread loader) {
		this.loader = loader;
	}

	public final void run() {
		this.loader.activity.showWaiting(1);
	}
}
