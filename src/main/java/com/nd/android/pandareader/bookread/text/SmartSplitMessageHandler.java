/*
 * Forwards each message's what code to the chapter's updateProgress, so the progress value must
 * travel in what, not in obj.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class SmartSplitMessageHandler extends Handler {
	final SmartSplitChapter chapter;

	SmartSplitMessageHandler(SmartSplitChapter chapter) {
		this.chapter = chapter;
	}

	@Override
	public final void handleMessage(Message message) {
		int what = message.what;
		chapter.updateProgress(what);
	}
}
