/*
 * Runs on the UI thread after data arrives. It stops loading, then opens the chapter from the
 * QtFilterItem's download directory when the load succeeded, or restores the chapter list
 * otherwise.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.zone.purchase.ChapterAdvancer;
import com.nd.android.pandareader.zone.purchase.QtFilterItem;

final class ChapterUiRunnable implements Runnable {
	final ChapterUiCallback owner;
	private final boolean success;
	private final ChapterAdvancer result;
	
	ChapterUiRunnable(final ChapterUiCallback owner, final boolean success, final ChapterAdvancer result) {
		this.owner = owner;
		this.success = success;
		this.result = result;
	}

	@Override
	public final void run() {
		owner.activity.stopLoading();
		// Only a successful QtFilterItem supplies a download directory; other downloader results
		// fall back to the list even on success.
		if (success && result != null && result instanceof QtFilterItem) {
			final QtFilterItem filter = (QtFilterItem) result;
			owner.activity.openChapter(filter.getDownloadDir());
		} else {
			owner.activity.restoreChapterList();
		}
	}
}
