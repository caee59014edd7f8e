/*
 * Runnable that hides the waiting indicator on the checker's activity, only when that activity is
 * a BaseActivity and showWait is true.
 */
package com.nd.android.pandareader.update;

import com.nd.android.pandareader.BaseActivity;

final class HideWaitingRunnable implements Runnable {

	final UpdateChecker updater;
	private final boolean showWait;

	HideWaitingRunnable(UpdateChecker updater, boolean showWait) {
		this.updater = updater;
		this.showWait = showWait;
	}

	@Override
	public final void run() {
		if (null != updater.activity && updater.activity instanceof BaseActivity && showWait) {
			((BaseActivity) updater.activity).hideWaiting();
		}
	}
}
