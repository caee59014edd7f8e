/*
 * Handler whose handleMessage is empty, so any message sent to it is dropped.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.os.Handler;
import android.os.Message;

final class NoOpHandler extends Handler {

	final MagazineViewActivity activity;

	NoOpHandler(final MagazineViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
	}
}
