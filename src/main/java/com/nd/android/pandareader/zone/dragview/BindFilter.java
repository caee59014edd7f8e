/*
 * Defines one check, shouldSkip, that a row binder consults before filling each view.
 */
package com.nd.android.pandareader.zone.dragview;

/**
 * 过滤不应更新的视图
 * 
 */
public interface BindFilter {
	public boolean shouldSkip();
}
