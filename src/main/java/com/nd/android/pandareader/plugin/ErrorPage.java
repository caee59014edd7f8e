/*
 * Builds and toggles a network error view inside a given container. create inflates the layout,
 * fills the container with it and loads a bundled HTML page in its web view. Two web view hooks,
 * an action-handler listener and a reload filter, both call retryCallback, which the owning screen
 * uses to reload its content.
 */
package com.nd.android.pandareader.plugin;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ZoneWebViewClient;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.ndaction.ReloadNdAction;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public final class ErrorPage {

	private Activity activity;
	private LinearLayout container;
	private LinearLayout errorView;
	private WebGroup webGroup;
	private WebGroup.InnerWebView webView;
	
	/**
	 * Package-visible so both reload hooks can call it.
	 */
	ErrorRetryCallback retryCallback; 

	public static ErrorPage create(Activity activity, LinearLayout container, ErrorRetryCallback callback) {

		// Views may only be touched on the UI thread, so a call from any other thread throws
		// instead.
		if(!AppUtils.isMainThread()) {
			throw new RuntimeException("ErrorPage need to running in main thread!");
		}

		ErrorPage ret = null;

		// With a null container nothing is built and create returns null.
		if (container != null) {
			ret = new ErrorPage();
			ret.activity = activity;
			ret.container = container;
			ret.retryCallback = callback;
			// 获取错误页面的layout
			ret.errorView = (LinearLayout) View.inflate(ApplicationInit.appContext, R.layout.error_page, null);
			// The error view fills the container in both directions.
			LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			ret.container.addView(ret.errorView, parmas);

			// 获取web加载页的webview，使用错误页的加载
			ret.webGroup = (WebGroup) ret.errorView.findViewById(R.id.error_webview);
			ret.webView = ret.webGroup.getWebView();
			WebSettings settings = ret.webView.getSettings();
			settings.setJavaScriptEnabled(true);// 支持js
			// Forms and passwords typed into the page are not stored.
			settings.setSaveFormData(false);
			settings.setSavePassword(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			// 设置支持缓存
			settings.setAppCacheEnabled(true);
			// The web app cache goes in a temp folder under the app's storage directory.
			settings.setAppCachePath(StorageUtils.getStorageDir() + File.separator + "temp");
			// 错误页面的加载用assets中的资源
			ret.webView.loadUrl("file:///android_asset/NetConnectError.htm");
			// 设置webView的监听类以及NdActionHandler类，同时指定重新链接的NdAction
			ZoneWebViewClient viewclient = new ZoneWebViewClient((BaseActivity) ret.activity);
			ActionHandler handler = new ActionHandler();
			handler.setListener(new ErrorPageReloadAction(ret));
			viewclient.setNdActionHandler(handler);
			ret.webView.setWebViewClient(viewclient);
            ret.webView.setTag(ReloadNdAction.tagKey, ReloadNdAction.reloadTag);
            ret.webView.setOnReloadListener(new ErrorPageReloadListener(ret));
			ret.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
		return ret;
	}

	public final void show() {
		// Both show and hide do nothing for a page whose view was never inflated.
		if (null != errorView) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	public final void hide() {
		if (null != errorView) {
			errorView.setVisibility(View.GONE);
		}
	}
}
