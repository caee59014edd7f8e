/*
 * Consumes every long click by returning true, so the view's default long-press handling never
 * runs.
 */
package com.nd.android.pandareader;

import android.view.View;

/**
 * 禁止长按的监听器.
 */
final class SuppressLongClickListener implements View.OnLongClickListener {
	
	final BaseBrowserActivity activity;
	
	SuppressLongClickListener(BaseBrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * 长按屏幕的回调，禁止使用长按
	 */
	@Override
	public final boolean onLongClick(View v) {
		// 禁止长按
		return true;
	}
}
