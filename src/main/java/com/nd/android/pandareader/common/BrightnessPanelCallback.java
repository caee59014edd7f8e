/*
 * Told when the brightness panel opens (onShow) and when it closes (onHide).
 */
package com.nd.android.pandareader.common;

public interface BrightnessPanelCallback {
	
	void onShow();
	
	void onHide();

}
