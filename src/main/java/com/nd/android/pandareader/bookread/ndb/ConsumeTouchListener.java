/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

	final MagazineActivity activity;

	ConsumeTouchListener(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		return true;
	}
}
