/*
 * Main-thread handler for ShareMenuActivity: message 0 shows the menu dialog once it has been
 * built, and every other code goes to the default Handler processing.
 */
package com.nd.android.pandareader.share;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理
 *
 */
final class ShareMenuHandler extends Handler {
	final ShareMenuActivity activity;
	
	ShareMenuHandler(ShareMenuActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				if (null != activity.dialog) {
					activity.dialog.show();
				}
				break;
			default:
				super.handleMessage(msg);
		}
	}
}
