package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

/**
 * Adds a loaded entry to the whole-page list on the UI thread.
 */
final class WholeModeAppendTask implements Runnable {
	final WholeModeView wholeMode;
	private final View entry;

	WholeModeAppendTask(WholeModeView wholeMode, View entry) {
		this.wholeMode = wholeMode;
		this.entry = entry;
	}

	@Override
	public final void run() {
		wholeMode.appendEntry(entry);
	}
}
