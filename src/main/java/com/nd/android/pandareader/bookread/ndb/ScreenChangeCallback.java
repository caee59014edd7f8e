package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareader.common.ViewSlideCallback;

/**
 * The comic screen's title bar keeps its buttons whether it is shown or hidden, so sliding it in
 * or out needs nothing more.
 */
final class ScreenChangeCallback implements ViewSlideCallback {
	final ComicActivity activity;

	ScreenChangeCallback(final ComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShown() {
	}

	@Override
	public final void onHidden() {
	}
}
