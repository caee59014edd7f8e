/*
 * A WebView that drops new content once destroy() has run. Each of the three load methods checks a
 * flag that destroy() sets, so load calls that arrive after teardown do nothing.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SuperWebView extends WebView {

	public SuperWebView(Context context) {
		super(context);
	}


	public SuperWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuperWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void loadUrl(String url) {
		if (!destroyed)
			super.loadUrl(url);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		if (!destroyed)
			super.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		if (!destroyed)
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	/**
	 * Only ever changes from false to true, and nothing resets it, so a destroyed instance never
	 * loads again.
	 */
	private boolean destroyed = false;
	
	@Override
	public void destroy() {
		// Set before super.destroy() so that loads requested during teardown are already blocked.
		destroyed  = true;
		super.destroy();
	}
}
