package com.nd.android.pandareader.zone.dragview;

/**
 * Remove by drag移除监听
 * 
 */
public interface RemoveListener {
	/**
	 * 拖动到item上松手后回调
	 */
	public void onRemove(int which);
}
