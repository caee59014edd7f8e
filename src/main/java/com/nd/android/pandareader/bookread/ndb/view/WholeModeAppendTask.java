package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

/**
 * Adds a loaded entry to the whole-page list on the UI thread, if its loader's page is still the
 * one shown.
 */
final class WholeModeAppendTask implements Runnable {
	final WholeModeView wholeMode;
	private final Object loader;
	private final View entry;

	WholeModeAppendTask(WholeModeView wholeMode, Object loader, View entry) {
		this.wholeMode = wholeMode;
		this.loader = loader;
		this.entry = entry;
	}

	@Override
	public final void run() {
		if (wholeMode.pageLoader == loader) {
			wholeMode.appendEntry(entry);
		}
	}
}
