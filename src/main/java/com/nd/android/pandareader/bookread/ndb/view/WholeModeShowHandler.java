/*
 * Makes the whole-mode indicator view visible on every message, whatever its what code, on the
 * handler's looper thread.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WholeModeShowHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {
		wholeMode.indicatorView.setVisibility(View.VISIBLE);
	}

	WholeModeShowHandler(WholeModeView wholemodeview) {
		wholeMode = wholemodeview;
	}

	final WholeModeView wholeMode;
}
