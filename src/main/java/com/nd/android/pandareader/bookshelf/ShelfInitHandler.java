/*
 * When message 0 arrives, runs a ShelfInitRunnable directly on this handler's thread; other
 * message codes are ignored.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新 Handler
 */
final class ShelfInitHandler extends Handler {
	final BookShelfActivity activity;

	ShelfInitHandler(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			new ShelfInitRunnable(this.activity).run();
			break;
		}
	}
}
