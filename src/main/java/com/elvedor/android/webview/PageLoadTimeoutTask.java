package com.elvedor.android.webview;

import android.webkit.WebView;

import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.util.ToastUtil;

import java.util.TimerTask;

class PageLoadTimeoutTask extends TimerTask {
	private final WebView webView;
	final PayWebViewClient owner;
	PageLoadTimeoutTask(PayWebViewClient owner, WebView webView) {
		this.owner = owner;
		this.webView = webView;
	}
	@Override
	public void run() {
		// This runs on the Timer thread, not the UI thread, and WebView methods throw there; the
		// check runs on the WebView's thread, and only the first one that cancels this task acts.
		webView.post(new Runnable() {
			@Override
			public void run() {
				int progress = webView.getProgress();
				if(progress < 100 && cancel()) {
					ToastUtil.show(ResourceUtil.getResourceId(owner.activity.getApplication(), "string", "i91pay_load_timeout"));
					// Hiding loading goes through the handler, so it runs on the thread that built the
					// client instead of the timer thread.
					owner.handler.sendEmptyMessage(0);
					owner.timer.cancel();
					owner.timer.purge();
				}
			}
		});
	}
}
