/*
 * Runs on the UI thread after the paid-chapter set has been loaded in the background. It hides the
 * waiting indicator and, when both the set and the adapter exist, marks that set selected and
 * redraws the list.
 */
package com.nd.android.pandareader.zone.novelzone;

import java.util.Set;

final class ApplyPageSetTask implements Runnable {
	final ChapterSetLoadThread loader;
	private final Set pageSet;

	ApplyPageSetTask(ChapterSetLoadThread loader, Set pageSet) {
		this.loader = loader;
		this.pageSet = pageSet;
	}

	public final void run() {
		this.loader.activity.hideWaiting();
		if (this.pageSet != null && this.loader.activity.chapterAdapter != null) {
			this.loader.activity.chapterAdapter.setSelectedKeys(this.pageSet);
			this.loader.activity.chapterAdapter.notifyDataSetChanged();
		}
	}
}
