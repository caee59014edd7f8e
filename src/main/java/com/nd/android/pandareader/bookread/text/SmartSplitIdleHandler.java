/*
 * Handler bound to a SmartSplitChapter whose handleMessage takes no action, so each message sent
 * to it is consumed without effect.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class SmartSplitIdleHandler extends Handler {
	final SmartSplitChapter chapter;

	SmartSplitIdleHandler(SmartSplitChapter chapter) {
		this.chapter = chapter;
	}

	@Override
	public final void handleMessage(Message message) {
	}
}
