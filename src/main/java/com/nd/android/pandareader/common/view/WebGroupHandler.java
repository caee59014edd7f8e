/*
 * Handles web group messages: 1123 reloads the web view if there is one, and 1133 passes the
 * MotionEvent in obj to the group's onInterceptTouchEvent.
 */
package com.nd.android.pandareader.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

final class WebGroupHandler extends Handler {
	WebGroupHandler(WebGroup g) {
		super();
		webGroup = g;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1123) {
			if (webGroup.webView != null)
				webGroup.webView.reload();
		} else if (msg.what == 1133 && msg.obj != null) {
			webGroup.onInterceptTouchEvent((MotionEvent) msg.obj);
		}
	}

	final WebGroup webGroup;

}
