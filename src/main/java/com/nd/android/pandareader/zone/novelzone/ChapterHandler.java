/*
 * On any message, refreshes the owner's chapter list, calls hideWaiting and initView while the
 * owner is loading and not initialized, then updates the list title.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.os.Handler;
import android.os.Message;

final class ChapterHandler extends Handler {
	final ROChapterActivity activity;

	ChapterHandler(ROChapterActivity owner) {
		activity = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.refreshChapterList();
		if (activity.isLoading && !activity.initialized) {
			activity.hideWaiting();
			activity.initView();
		}
		activity.updateListTitle();
	}

}
