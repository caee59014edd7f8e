/*
 * ViewSlideCallback whose shown and hidden events do nothing; it stores the activity reference but
 * never reads it.
 */
package com.nd.android.pandareader.zone.ndbzone;

import com.nd.android.pandareader.common.ViewSlideCallback;

final class EmptyCallback implements ViewSlideCallback {
	final CartoonOnlineActivity activity;

	EmptyCallback(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShown() {
	}

	@Override
	public final void onHidden() {
	}
}
