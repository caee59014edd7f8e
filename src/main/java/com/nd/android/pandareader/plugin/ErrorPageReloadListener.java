/*
 * Reload filter for the error page's web view: each accept call runs the page's retry callback and
 * then returns false.
 */
package com.nd.android.pandareader.plugin;

import com.nd.android.pandareader.common.view.WebViewFilter;

final class ErrorPageReloadListener implements WebViewFilter {

	@Override
	public final boolean accept(com.nd.android.pandareader.common.view.WebGroup.InnerWebView view) {
		errorPage.retryCallback.onRetry();
		return false;
	}

	ErrorPageReloadListener(ErrorPage errorpage) {
		errorPage = errorpage;
	}

	final ErrorPage errorPage;
}
