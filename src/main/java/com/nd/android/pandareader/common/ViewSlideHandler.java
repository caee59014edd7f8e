/*
 * Handler owned by ViewSlideController. On message 1020 it clears FLAG_FORCE_NOT_FULLSCREEN on the
 * owner's window, letting it go fullscreen again; other codes are ignored.
 */
package com.nd.android.pandareader.common;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

final class ViewSlideHandler extends Handler {

	final ViewSlideController owner;

	ViewSlideHandler(ViewSlideController owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 1020:
				owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				break;
			default:
				break;
		}
	}
}
