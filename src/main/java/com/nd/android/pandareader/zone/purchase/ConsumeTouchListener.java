/*
 * Touch listener that returns true for every event, consuming all touches on the view it is set
 * on.
 */
package com.nd.android.pandareader.zone.purchase;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消耗触摸事件
 * 
 */
final class ConsumeTouchListener implements View.OnTouchListener {
	ConsumeTouchListener() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 消耗
		return true;
	}

}
