/*
 * Runnable that finishes the given activity through its finish(true) variant when it runs.
 */
package com.nd.android.pandareader;

final class FinishActivityTask implements Runnable {
	final BaseActivity activity;

	FinishActivityTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish(true);
	}
}
