/*
 * Callback that an ErrorPage runs when its page asks to reload.
 */
package com.nd.android.pandareader.plugin;

public interface ErrorRetryCallback {
	void onRetry();
}
