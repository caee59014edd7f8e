/*
 * Turns download listener events into work on the read-only chapter activity. onProgress records
 * the type, shows a waiting indicator, then runs a ChapterLoadTask on a new thread.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.zone.purchase.ChapterDownloadListener;

final class ChapterLoader implements ChapterDownloadListener {
	final ROChapterActivity activity;
	
	ChapterLoader(final ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		activity.onProgressCallback();
		activity.checkAndDoAllDownload(activity.bookId, activity.siteId, activity.currentPage);
	}

	@Override
	public final void onProgress(final int type, final String key, final PageRange range) {
		activity.pendingIndex = type;
		activity.showWaiting(0);

		// Each progress event starts a separate thread, with no limit on how many run at once.
		new Thread(new ChapterLoadTask(this, type, range, key)).start();
	}
}
