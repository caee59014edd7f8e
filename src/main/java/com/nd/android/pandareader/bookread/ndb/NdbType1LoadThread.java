/*
 * Thread whose run only sends an empty message 0 to the activity's chapterHandler.
 */
package com.nd.android.pandareader.bookread.ndb;

final class NdbType1LoadThread extends Thread {

	final NdbType1Activity activity;

	NdbType1LoadThread(final NdbType1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.chapterHandler.sendEmptyMessage(0);
	}
}
