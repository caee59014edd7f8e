/*
 * Callback base for a load. It reports start, percent progress, each ChapterAdvancer result,
 * completion with the chapter total and error text, and cancellation; onCode and onMessage are
 * optional hooks that do nothing by default.
 */
package com.nd.android.pandareader.zone.purchase;

import com.nd.android.pandareader.common.ResultMessage;

/**
 * 加载的回调
 */
public abstract class LoadCallback {

	public abstract void onStart();

	public abstract void onComplete(int nTotalChapters, String sError);

	public void onCode(int nCode) {

	}

	public void onMessage(ResultMessage message) {

	}

	public abstract void onProgress(int nPercent);

	public abstract void onData(ChapterAdvancer chapter, boolean bAlreadyExists, String sResult);

	public abstract void onCancel();

}
