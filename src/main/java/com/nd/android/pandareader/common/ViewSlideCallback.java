/*
 * Notified once per handled view each time the views are shown or hidden.
 */
package com.nd.android.pandareader.common;

/**
 * 视图显示/隐藏回调
 *
 */
public interface ViewSlideCallback {
	void onShown();
	void onHidden();
}
