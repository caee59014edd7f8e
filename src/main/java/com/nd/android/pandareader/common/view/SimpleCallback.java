/*
 * No-argument callback with a single onCallback method.
 */
package com.nd.android.pandareader.common.view;

public interface SimpleCallback {
	void onCallback();
}
