package com.nd.android.pandareader.tts;

/**
 * 文字转发音播放器侦听接口
 * 
 */
public interface PlayerCallback {

	/**
	 * 当播放器状态改变时调用
	 * 
	 * @param state
	 *            播放器状态
	 */
	public void onStateChanged(int state);
	
	/**
	 * 当播放故障时调用
	 * 
	 * @param error 错误
	 */
	public void onError(int error);
	
}
