package com.nd.android.pandareader.bookread.text.textpanel;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for page changes of the panel: any message redraws it on the UI thread.
 */
final class StyleAdapter extends Handler {
	final TextDraw draw;

	StyleAdapter(TextDraw draw) {
		this.draw = draw;
	}

	@Override
	public final void handleMessage(Message msg) {
		draw.invalidate();
	}
}
