/*
 * Detects when a BookShelfScrollView stops scrolling by polling: each message 100 compares the
 * scroll view's current Y with the last recorded offset, calling onScrollSettled when they match
 * and otherwise recording the new offset and checking again 200 ms later.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ScrollHandler extends Handler {
	final BookShelfScrollView view;

	ScrollHandler(final BookShelfScrollView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);

		final View scrollView = (View) msg.obj;
		if (msg.what == 100) {
			if (view.scrollOffset == scrollView.getScrollY()) { // 停止滚动
				BookShelfScrollView.onScrollSettled(view);
			} else { // 如果还在滚动，延时后判断是否已经停稳
				view.handler.sendMessageDelayed(view.handler
						.obtainMessage(100, scrollView), 200);
				view.scrollOffset = scrollView.getScrollY();
			}
		}
	}
}
