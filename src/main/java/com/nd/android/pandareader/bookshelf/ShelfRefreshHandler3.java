package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新 Handler
 */
final class ShelfRefreshHandler3 extends Handler {
	/**
	 * Message 0 runs shelf initialisation on this handler's thread. Other messages are ignored.
	 */
	final BookShelfActivity activity;

	ShelfRefreshHandler3(BookShelfActivity activity) {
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
