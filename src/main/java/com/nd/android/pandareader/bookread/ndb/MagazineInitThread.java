/*
 * Background thread that loads the book and, only on success, sends message 5 to the activity's
 * handler if one is set.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.os.Looper;

final class MagazineInitThread extends Thread {

	final MagazineActivity activity;

	private MagazineInitThread(final MagazineActivity activity) {
		this.activity = activity;
	}

	MagazineInitThread(final MagazineActivity activity, final byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		// Gives this thread a Looper, which Android requires before a Handler can be created on
		// it.
		Looper.prepare();
		if (activity.loadBook()) {
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(5);
			}
		}
	}
}
