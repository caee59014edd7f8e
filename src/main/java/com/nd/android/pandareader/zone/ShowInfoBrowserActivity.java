/*
 * Shows a web page in a WebView taken from a WebGroup, with JavaScript and DOM storage on, and
 * loads getLastUrl() when created. The inherited fromBookShop flag decides whether the web client
 * gets an action handler from DownloadAnimHelper and whether the search button or the close button
 * is shown. onPause records the session id; onResume reloads the current page if that id has
 * changed or onNewIntent set needsReload, through a SessionSyncTask or a plain reload. The back
 * key and isBackFromErrorPage decide when leaving an error page counts as going back.
 */
package com.nd.android.pandareader.zone;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;

import com.nd.android.pandareader.BaseBrowserActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public class ShowInfoBrowserActivity extends BaseBrowserActivity {
	WebGroup.InnerWebView webView;
	private AsyncTask<String, Integer, Boolean> loadTask;
	private String initialUrl = "";
	private DownloadAnimHelper actionManager = null; // 动作管理器
	/**
	 * Session id recorded at the last pause; null or empty means no session comparison.
	 */
	private String pauseMarker = null; // 退出标志符
	/**
	 * URL loaded at creation, compared with history entries in isBackFromErrorPage.
	 */
	String referrerUrl = ""; // 退入前URL
	private boolean needsReload = false; // 标识退出再进入时，要刷新页面

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shop_layout);
		actionManager = new DownloadAnimHelper(this);

		super.onCreate(savedInstanceState);

		WebGroup webGroup = (WebGroup) findViewById(R.id.shop_webview);
		this.webView = webGroup.getWebView();
		WebSettings setting = this.webView.getSettings();
		setting.setJavaScriptEnabled(true);// 设置webView可以使用JS
		setting.setSaveFormData(false);
		setting.setSavePassword(false);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);// 让JS可以自动打开窗口
		setting.setAppCacheEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAppCachePath(StorageUtils.getStorageDir() + File.separator
				+ "temp");

		ZoneWebViewClient zoneWebViewClient = new ZoneWebViewClient(this);
		// Only pages opened from the book shop get the action handler on the web client.
		if (fromBookShop) {
			zoneWebViewClient.setNdActionHandler(actionManager.getActionHandler());
		}
		zoneWebViewClient.setWebClientListener(webClientListener);
		webView.setWebViewClient(zoneWebViewClient);

		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.setOnLoadUrlListener(new BrowserFlagProvider(this));

		try {
			if (getLastUrl() != null) {
				// The pay home page and the help page turn pull-to-refresh off.
				if (getLastUrl().startsWith(PayUrlBuilder.getPayHomeUrl())
						|| getLastUrl().startsWith("file:///android_asset/help.htm")) {
					webGroup.setRefreshEnable(false);
				}
				webView.loadUrl(getLastUrl());
			}
		} catch (Exception e) {
			// Any exception while loading hides the web view instead of failing creation.
			webView.setVisibility(View.GONE);
		}
		if (fromBookShop) {
			findViewById(R.id.shop_toolbar_search).setVisibility(View.VISIBLE);
			findViewById(R.id.shop_toolbar_search).setOnClickListener(
					clickListener);
			findViewById(R.id.btn_close).setVisibility(View.GONE);
		} else {
			findViewById(R.id.shop_toolbar_search).setVisibility(View.GONE);
			findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_close).setOnClickListener(clickListener);
		}
		findViewById(R.id.name_label).setPadding(AppUtils.dpToPixels(75.0F),
				findViewById(R.id.name_label).getPaddingTop(),
				AppUtils.dpToPixels(75.0F),
				findViewById(R.id.name_label).getPaddingBottom());
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(clickListener);
		referrerUrl = getLastUrl();
	}

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.info_browser;
	}

	@Override
	protected final void resetZone() {
	}

	/**
	 * Field initializers run before onCreate, so this listener exists when onCreate assigns it to
	 * buttons.
	 */
	private View.OnClickListener clickListener = new BrowserClickListener(this);

	Handler handler = new BrowserHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		// 记录退出标志
		pauseMarker = AppUtils.getSessionIdOrDefault();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新设置当前窗口的状态
		actionManager.hideDownloadAnim();

		// Example: paused with session "A" and resumed with "B" gives a reload.
		if (shouldReloadOnResume() && webView != null) {
			// Cleared at once so a pending reload happens only one time.
			needsReload = false;
			String url = webView.getUrl();
			if (!TextUtils.isEmpty(url)) {
				// Any earlier task still running is cancelled so only the newest one runs.
				if (loadTask != null && !loadTask.isCancelled()) {
					loadTask.cancel(true);
				}
				loadTask = null;
				loadTask = new SessionSyncTask(this);
				loadTask.execute(url);
			} else {
				// With no current URL the view just reloads.
				webView.reload();
			}
		}
	}

	private boolean shouldReloadOnResume() {
		// An empty marker never counts as a change; otherwise any difference from the current id
		// does.
		boolean sessionChanged = !TextUtils.isEmpty(pauseMarker)
				&& !pauseMarker.equals(AppUtils.getSessionIdOrDefault());
		return sessionChanged || needsReload;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		actionManager.hideDownloadAnim();

		// Replacing the intent makes later getIntent calls read the new extras.
		this.setIntent(intent);

		String codeVisitUrl = getIntent().getStringExtra("code_visit_url");
		// 如果存在定点重装任意链接，打开
		if (!TextUtils.isEmpty(codeVisitUrl)) {
			if (webView != null) {
				webView.loadUrl(codeVisitUrl);
			}
		} else {
			// 如果没有定点重装,在从其他地方返回当前页面(session id改变)就刷新页面
			if (shouldReloadOnResume()) {
				// Resetting the marker makes the session test false on resume, so needsReload
				// alone triggers one reload there.
				pauseMarker = AppUtils.getSessionIdOrDefault();
				needsReload = true;
			}
		}
	}

	public void onSkinChanged(boolean refreshScreen) {
		super.onSkinChanged(refreshScreen);
	}

	@Override
	protected final WebGroup.InnerWebView createWebView() {
		WebGroup webGroup = (WebGroup) findViewById(R.id.shop_webview);
		return webGroup.getWebView();
	}

	@Override
	public ActionHandler getNdActionHandler() {
		// Null when the page was not opened from the book shop.
		return fromBookShop ? this.actionManager.getActionHandler() : null;
	}

	@Override
	protected final boolean isBackFromErrorPage(String url) {
		if (isNetErrorPage(url)) {
			WebBackForwardList list = this.webView.copyBackForwardList();
			// A history of two entries or fewer counts as backing out; otherwise it does when the
			// second-to-last entry equals referrerUrl.
			if (list.getSize() <= 2) {
				return true;
			} else {
				String backUrl = null;
				if (list != null && list.getSize() > 1)
					backUrl = list.getItemAtIndex(list.getSize() - 2).getUrl()
							.toString();
				if (referrerUrl.equals(backUrl))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// With either extra set, back clicks the back view and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (getIntent().getBooleanExtra("code_text_search", false) || getIntent()
						.getBooleanExtra("from_book_shop", false))) {
			View view = this.findViewById(R.id.back);
			view.performClick();
			// 如果是全文搜索直接回到图书馆
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {
			// 屏蔽删除键
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
