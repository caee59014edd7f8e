/*
 * Base for sync listeners that adds a one-slot blocking queue, so a caller of acquireToken waits
 * until the listener calls releaseToken.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 同步通知回调
 * 
 */
public abstract class SyncCallback {
	private byte[] emptyToken = new byte[0];
	private ArrayBlockingQueue<byte[]> tokens = new ArrayBlockingQueue<byte[]>(
			1);

	/**
	 * 同步开始时调用
	 */
	public abstract void onStart();

	/**
	 * 同步进行中调用
	 */
	public abstract void onProgress(int progress);
	
	/**
	 * 同步结束时调用
	 */
	public abstract void onFinish();
	
	/**
	 * 同步取消时调用
	 */
	public abstract void onCancel();

	/**
	 * 释放令牌
	 */
	protected final void releaseToken() {
		try {
			// put blocks while the slot is already full; an interruption is swallowed, and in that
			// case no token is added.
			tokens.put(emptyToken);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * 获取令牌（无令牌时阻塞等待）
	 */
	public final void acquireToken() {
		try {
			// take blocks until releaseToken has put a token, then consumes it, so each release
			// lets exactly one acquire through.
			tokens.take();
		} catch (Exception e) {
			// ignore
		}
	}
}
