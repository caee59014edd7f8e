/*
 * Background thread that shows the waiting indicator on the UI thread, loads the paid-chapter set
 * off it, and then posts ApplyPageSetTask to apply the set to the list.
 */
package com.nd.android.pandareader.zone.novelzone;

import java.util.Set;

final class ChapterSetLoadThread extends Thread {
	final ROChapterActivity activity;

	ChapterSetLoadThread(ROChapterActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		super.run();
		this.activity.runOnUiThread(new ShowWaitingTask(this));
		Set paidChapters = this.activity.loadPaidChapters();
		this.activity.runOnUiThread(new ApplyPageSetTask(this, paidChapters));
	}
}
