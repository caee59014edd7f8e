/*
 * Touch listener that returns true for every event, so touches reaching the filter panel itself
 * stop there.
 */
package com.nd.android.pandareader.zone.search.view;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumer implements View.OnTouchListener {
	final SearchFilterLayout owner;

	TouchConsumer(final SearchFilterLayout layout) {
		owner = layout;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		return true;
	}

}
