/*
 * Touch listener whose true return consumes every event, so touches on the sale section go no
 * further.
 */
package com.nd.android.pandareader.zone.purchase;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消费后点击处理
 */
final class SaleSectionTouchListener implements View.OnTouchListener {
	public boolean onTouch(View v, MotionEvent event) {
		// 点击事件被消费，屏蔽其他点击事件响应
		return true;
	}
}
