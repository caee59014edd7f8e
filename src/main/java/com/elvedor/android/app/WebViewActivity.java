/*
 * Shows a page in a WebView with JavaScript enabled. onCreate reads the title (falling back to the
 * app name string), builds the WebView and its PayWebViewClient, then reads the url, postData,
 * canGoBack and hideWaitCursor extras and loads the page. Results from child screens that carry
 * needQuitOrNot=true are passed on to this screen's caller before it finishes, and the back key
 * walks the WebView history when allowed.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvedor.android.channel.zhangyue.ZhangYueHelper;
import com.elvedor.android.util.ResourceUtil;
import com.elvedor.android.webview.PayWebViewClient;

public class WebViewActivity extends BaseActivity {

	protected WebView webView;
	protected WebViewClient webViewClient;
	protected String url;
	protected String title;
	protected byte[] postData;
	protected boolean canGoBack = true;
	protected boolean waitCursorHidden = false;
	protected ZhangYueHelper helper = null;

	private void initViews() {
		this.webView = (WebView) this
				.findViewById(ResourceUtil.getResourceId(getApplication(),
						"id", "webview"));
		initWebView();
		setTitleText(title);
		setupTitleBar();
	}

	private void initWebView() {
		if (webView != null) {
			this.webViewClient = new PayWebViewClient();
			webView.setWebViewClient(webViewClient);
			webView.getSettings().setJavaScriptEnabled(true);
		}
		// Only when the title matches the i91pay_unicom_quick string is a helper created, just
		// once, and given to the client; onDestroy unregisters its receiver.
		if (TextUtils.equals(title, getString(ResourceUtil.getResourceId(
				getApplication(), "string", "i91pay_unicom_quick")))) {
			if (helper == null) {
				helper = new ZhangYueHelper(this.getApplication(), this, webView);
				((PayWebViewClient) webViewClient).setZhangYueHelper(helper);
			}
		}
	}

	protected void readIntentExtras() {
		this.url = getIntent().getStringExtra("url");
		this.postData = getIntent().getByteArrayExtra("postData");
		this.canGoBack = getIntent().getBooleanExtra("canGoBack", true);
		this.waitCursorHidden = getIntent().getBooleanExtra("hideWaitCursor",
				false);

		// Needs the client made in initWebView, so this must run after initViews; needQuit is
		// passed in with its value at that moment.
		if (this.webViewClient != null) {
			((PayWebViewClient) this.webViewClient).init(this, needQuit,
					waitCursorHidden);
		}
	}

	protected void loadUrl() {
		// A null or empty url loads nothing; with postData the page is fetched by POST, otherwise
		// by GET.
		if (this.url != null && this.url.length() > 0) {
			if (this.postData != null) {
				this.webView.postUrl(this.url, this.postData);
			} else {
				this.webView.loadUrl(this.url);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		hideWaitCursor();
		if (data != null) {
			// A child's true flag sets needQuit; a false or missing flag leaves it unchanged.
			boolean flag = data.getBooleanExtra("needQuitOrNot", false);
			if (flag) {
				needQuit = flag;
			}
		}
		if (needQuit) {
			// A new intent is made when the child sent none, so the flag still reaches the caller.
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("needQuitOrNot", true);
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == 9115) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getResourceId(getApplication(),
				"layout", "i91pay_webview_page"));
		// Read before initViews, because initWebView compares it to decide whether to create the
		// helper.
		this.title = getIntent().getStringExtra("title");
		if (this.title == null || this.title.length() == 0) {
			this.title = getString(ResourceUtil.getResourceId(getApplication(),
					"string", "i91pay_appname_title"));
		}
		initViews();
		readIntentExtras();
		loadUrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wait cursor is hidden on teardown as well, and the helper's receiver is released
		// only if a helper was made.
		WebViewActivity.hideWaitCursor();
		if (null != helper) {
			helper.unRegisterReceiver();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps one page back in the WebView only when the canGoBack extra allowed it and
		// history exists; otherwise the base activity handles the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack &&
			this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
