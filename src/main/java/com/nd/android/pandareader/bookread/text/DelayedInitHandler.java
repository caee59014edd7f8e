package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class DelayedInitHandler extends Handler {
	final TextViewerActivity activity;

	DelayedInitHandler(TextViewerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The page view is redrawn on every message, but onDelayedInit runs only once because the
		// flag is set first.
		if ((this.activity.textDraw != null) && (this.activity.textDraw.getOverlay() != null)) {
			this.activity.textDraw.invalidate();
		}
		if (!this.activity.delayedInitDone) {
			this.activity.delayedInitDone = true;
			this.activity.onDelayedInit();
		}
		return;
	}
}
