/*
 * Touch listener that returns true for every event, so the view it is set on consumes all its
 * touches.
 */
package com.nd.android.pandareader.zone.purchase;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeOverlayTouchListener implements View.OnTouchListener {
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
