/*
 * Receives each stage of an update: start, progress as finished and total size, finish, failure,
 * install and cancel.
 */
package com.nd.android.smartupdate;

public interface IUpdateCallback {
	/**
	 * 更新开始
	 */
	void onStart();
	
	/**
	 * 更新过程
	 */
	void onProgress(long finishedSize, long fileSize);
	
	/**
	 * 更新完成
	 */
	void onFinish();
	
	/**
	 * 更新失败
	 */
	void onFail();
	
	/**
	 * 开始安装新版
	 */
	void onInstall();
	
	/**
	 * 更新被取消
	 */
	void onCancel();
}
