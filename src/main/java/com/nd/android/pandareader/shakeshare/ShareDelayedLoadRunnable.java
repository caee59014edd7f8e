package com.nd.android.pandareader.shakeshare;

/**
 * Runnable that triggers the activity's deferred load through onShake.
 */
final class ShareDelayedLoadRunnable implements Runnable
{

	ShareDelayedLoadRunnable(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void run() {
		activity.onShake();
	}

	final ShakeShareActivity activity;
}
