package com.nd.android.pandareader.bookread.text.textpanel;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the panel's scroll and load notices on the UI thread: message 0 after a scroll step
 * redraws the pages; message 1, sent when loading or scrolling stops, also marks the reading
 * percentage for an update before the redraw.
 */
final class LoadCallback extends Handler {
	final TextDraw draw;

	LoadCallback(TextDraw draw) {
		this.draw = draw;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			draw.setPercentInvalidate();
			draw.invalidate();
			break;
		case 0:
			draw.invalidate();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
