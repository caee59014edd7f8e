/*
 * On message 3501, sets the whole-mode hint view to GONE when it exists and is visible; every
 * other message only reaches the base Handler.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WholeModeHideHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 3501:
			if (wholeMode.hintView != null
					&& wholeMode.hintView.getVisibility() == View.VISIBLE) {
				wholeMode.hintView.setVisibility(View.GONE);
			}
			break;
		}
	}

	WholeModeHideHandler(WholeModeView wholemodeview) {
		wholeMode = wholemodeview;
	}

	final WholeModeView wholeMode;
}
