/*
 * Callbacks for the start, stop and reset stages of a tab.
 */
package com.nd.android.pandareader.common.view;

public interface TabLifecycleListener {
	void onStart();
	void onStop();
	void onReset();
}
