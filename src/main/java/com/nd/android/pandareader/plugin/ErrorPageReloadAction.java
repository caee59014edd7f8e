/*
 * Action listener for the error page's web view; a successful action runs the page's retry
 * callback.
 */
package com.nd.android.pandareader.plugin;

import com.nd.android.pandareader.zone.ndaction.ActionListener;

final class ErrorPageReloadAction extends ActionListener {

	@Override
	public final void onSuccess() {
		errorPage.retryCallback.onRetry();
	}

	ErrorPageReloadAction(ErrorPage errorpage) {
		super();
		errorPage = errorpage;
	}

	final ErrorPage errorPage;
}
