package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Any message refreshes the display.
 */
final class RefreshHandler2 extends Handler {
	final TextViewerActivity textViewer;

	RefreshHandler2(TextViewerActivity activity) {
		this.textViewer = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		this.textViewer.refreshPercent();
	}
}
