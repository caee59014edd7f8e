/*
 * Chrome callbacks for the built-in browser, turning JavaScript alerts into short toasts.
 */
package com.nd.android.pandareader;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.android.pandareader.common.ToastHelper;

/**
 * 内置浏览器针对chrome方面的回调.
 */
final class BrowserChromeClient extends WebChromeClient {

    final BaseBrowserActivity activity;

    BrowserChromeClient(BaseBrowserActivity activity) {
        this.activity = activity;
    }

	/**
	 * 接收标题
	 */
	@Override 
	public final void onReceivedTitle(WebView view, String title) {
	    // Only defers to the base class; the activity's title is not changed here.
	    super.onReceivedTitle(view, title);
	}
	/**
	 * 捕获js alert的回调
	 */
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		ToastHelper.showShort(message);
		// Confirming releases the waiting alert call. Returning true tells the WebView the alert
		// is handled, so it shows no dialog of its own.
		result.confirm();
		return true;
	} 
}
