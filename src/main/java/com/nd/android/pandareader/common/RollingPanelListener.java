/*
 * Callbacks from the rolling panel for speed changes, showing and hiding.
 */
package com.nd.android.pandareader.common;

/**
 * 滚屏面板事件监听
 *
 */
public interface RollingPanelListener {
	void onProgressUpdated();
	void onShown(boolean animated);
	void onHidden(boolean animated);
}
