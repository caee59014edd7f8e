/*
 * A delayed message from InitFinishHandler reloads that handler's activity's current page,
 * whatever the message holds.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class DelayedLoadHandler extends Handler {
	final InitFinishHandler handler;
	
	DelayedLoadHandler(InitFinishHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void handleMessage(Message msg) {
		TextViewerActivity.loadCurrentPage(this.handler.activity,
				true, 
				false, 0, false,
				false);
	}
}
