package com.nd.android.pandareader.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;

/**
 * Routes a layer view's messages: 10000 is the next step of the background fade, every other
 * message goes to the view's handleMessage.
 */
final class MessageHandler extends Handler {
	final BaseLayerView view;

	MessageHandler(BaseLayerView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 10000) {
			view.advanceBackgroundFade();
		} else {
			view.handleMessage(msg);
		}
	}
}
