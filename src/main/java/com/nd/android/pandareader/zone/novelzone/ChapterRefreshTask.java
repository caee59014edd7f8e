/*
 * Runnable that reloads the paid-chapter set and then, if a page handler exists, sends it message
 * 0. Any exception is only logged.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareaderlib.log.Logger;

final class ChapterRefreshTask implements Runnable {
	final ROChapterActivity activity;

	ChapterRefreshTask(ROChapterActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			this.activity.loadPaidChapters();
			if (this.activity.pageHandler != null) {
				this.activity.pageHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
