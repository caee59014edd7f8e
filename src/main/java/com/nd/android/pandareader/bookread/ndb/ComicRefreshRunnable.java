/*
 * Runnable whose run asks the held ComicActivity to show its contents.
 */
package com.nd.android.pandareader.bookread.ndb;

final class ComicRefreshRunnable implements Runnable {

	final ComicActivity activity;

	ComicRefreshRunnable(final ComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showContents();
	}
}
