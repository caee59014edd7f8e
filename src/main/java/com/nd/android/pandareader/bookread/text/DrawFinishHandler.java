package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Told by the text panel (message 0) once a page turn has been drawn and the reading position
 * changed; the state panel and banner then show the new percentage.
 */
final class DrawFinishHandler extends Handler {
	final TextViewerActivity activity;

	DrawFinishHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 0 || this.activity.textDraw == null) {
			super.handleMessage(msg);
			return;
		}
		float percent = this.activity.textDraw.getReadPercent();
		if (this.activity.statePanel != null) {
			this.activity.statePanel.setPercent(percent);
		}
		if (this.activity.stateBanner != null) {
			this.activity.stateBanner.setPercent(percent);
		}
	}
}
