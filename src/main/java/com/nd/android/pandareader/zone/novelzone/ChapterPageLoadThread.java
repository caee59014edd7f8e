/*
 * Background thread that calls the activity's loadChapterContent for one list index, so the
 * content loads off the UI thread.
 */
package com.nd.android.pandareader.zone.novelzone;

final class ChapterPageLoadThread extends Thread {
	final ROChapterActivity activity;
	private final int pageIndex;

	ChapterPageLoadThread(ROChapterActivity activity, int pageIndex) {
		this.activity = activity;
		this.pageIndex = pageIndex;
	}

	public final void run() {
		this.activity.loadChapterContent(this.pageIndex);
	}
}
