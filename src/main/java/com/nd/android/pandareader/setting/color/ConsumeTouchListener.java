/*
 * A touch listener that returns true for every event, so the view's own touch handling never
 * receives them.
 */
package com.nd.android.pandareader.setting.color;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
	final TypefaceAdapter adapter;

	ConsumeTouchListener(TypefaceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
