package com.nd.android.pandareader.shakeshare;

/**
 * Runnable that triggers the activity's deferred load through access$8200.
 */
final class ShareDelayedLoadRunnable implements Runnable
{

	ShareDelayedLoadRunnable(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void run() {
		ShakeShareActivity.access$8200(activity);
	}

	final ShakeShareActivity activity;
}
