/*
 * Toggles the whole-mode toolbar: message 6 shows it and queues message 5 three seconds later, and
 * message 5 hides it. Nothing happens while the toolbar is null.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WholeModeAutoHideHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {
		if (wholeMode.toolbar != null) {
			if (message.what == 5) {
				wholeMode.toolbar.setVisibility(View.INVISIBLE);
			} else if (message.what == 6) {
				wholeMode.toolbar.setVisibility(View.VISIBLE);
				sendEmptyMessageDelayed(5,
						3000L
				);
			}
		}
	}

	WholeModeAutoHideHandler(WholeModeView wholemodeview) {
		wholeMode = wholemodeview;
	}

	final WholeModeView wholeMode;
}
