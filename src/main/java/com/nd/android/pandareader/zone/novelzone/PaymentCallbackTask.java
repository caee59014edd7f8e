/*
 * Runnable that, when run, starts the owning activity's loader with the ChapterAdvancer given at
 * construction.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.zone.purchase.ChapterAdvancer;

final class PaymentCallbackTask implements Runnable {
	final ROChapterActivity activity;
	private final ChapterAdvancer callback;

	PaymentCallbackTask(ROChapterActivity activity, ChapterAdvancer callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public final void run() {
		ROChapterActivity owner = this.activity;
		ChapterAdvancer advancer = this.callback;
		int index = this.activity.pendingIndex;
		owner.startLoader(advancer);
	}
}
