/*
 * Retry hook for the plugin center's error page: it hides the page and reruns the background list
 * load.
 */
package com.nd.android.pandareader.plugin;

final class CenterRetryCallback implements ErrorRetryCallback {

	CenterRetryCallback(PlugInCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRetry() {
		activity.errorPage.hide();
		activity.loadPlugInList();
	}

	final PlugInCenterActivity activity;
}
