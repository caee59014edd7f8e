package com.nd.android.pandareader.bookread.ndb.effect;

public interface EffectCallback {
	/**
	 * 动画结束时调用
	 */
	public void onFinished();

	/**
	 * 动画进度回调
	 * 
	 * @param progress
	 *            动画当前进度
	 */
	public void onProgress(int progress);
}
