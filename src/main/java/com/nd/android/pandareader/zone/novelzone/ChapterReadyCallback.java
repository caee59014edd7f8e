/*
 * Purchase callback that sends an empty 4300 to the message handler on finish; with no payload,
 * that handler reloads the whole list.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.zone.purchase.PurchaseCallback;

final class ChapterReadyCallback implements PurchaseCallback {
	final ChapterMessageHandler handler;

	ChapterReadyCallback(ChapterMessageHandler handler) {
		this.handler = handler;
	}

	public final void onFinished() {
		this.handler.sendEmptyMessage(4300);
	}
}
