/*
 * Main-thread handler used when no status bar height is known yet. On message 4100 it computes the
 * height through StatusBarUtil.getStatusBarHeight, stores it in the shared static cache, and
 * passes it to the listener if one was given.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class StatusBarHeightHandler extends Handler {

	private final Activity activity;
	private final StatusBarHeightListener listener;

	StatusBarHeightHandler(Activity activity, StatusBarHeightListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4100 :
				StatusBarUtil.statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
				if (listener != null)
					listener.onStatusBarHeight(StatusBarUtil.statusBarHeight);
				break;
			default:
				super.handleMessage(msg);
		}
	}
}
