/*
 * Runnable that calls showWaiting(0) on the checker's activity, only when that activity is a
 * BaseActivity and showWait is true.
 */
package com.nd.android.pandareader.update;

import com.nd.android.pandareader.BaseActivity;

final class ShowWaitingRunnable implements Runnable {

	final UpdateChecker updater;
	private final boolean showWait;
	
	ShowWaitingRunnable(UpdateChecker updater, boolean showWait) {
		this.updater = updater;
		this.showWait = showWait;
	}

	@Override
	public final void run() {
		if (null != updater.activity && updater.activity instanceof BaseActivity&& showWait) {
			((BaseActivity) updater.activity).showWaiting(0);
		}
	}
}
