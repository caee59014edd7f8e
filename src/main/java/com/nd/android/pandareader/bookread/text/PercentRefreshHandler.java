/*
 * Any message refreshes the reader's percentage display, whatever its code or payload.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Any message refreshes the display.
 */
final class PercentRefreshHandler extends Handler {
	final TextViewerActivity textViewer;

	PercentRefreshHandler(TextViewerActivity activity) {
		this.textViewer = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		this.textViewer.refreshPercent();
	}
}
