/*
 * When a download ends, sets the batch purchase task flags to true and false, and, if the activity
 * has a loader, posts a visibility message with false through it.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.pandareader.zone.purchase.DownloadEndListener;

final class ChapterStateListener implements DownloadEndListener {
	final ROChapterActivity activity;
	
	ChapterStateListener(final ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onEnd() {
		BatchPurchaseHelper.updateTaskFlags(true, false);
		if (activity.loader != null) {
			activity.loader.postVisibilityMessage(false);
		}
	}
}
