/*
 * Each message starts a RefreshThread to recompute the read percentage, but only when a page view
 * exists, the activity isn't paused and the view is idle.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class PeriodicRefreshHandler extends Handler {
	final TextViewerActivity activity;

	PeriodicRefreshHandler(TextViewerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (this.activity.textDraw == null
				|| this.activity.isPaused || !this.activity.textDraw.isIdle())
			return;

		new RefreshThread(this).start();
	}
}
