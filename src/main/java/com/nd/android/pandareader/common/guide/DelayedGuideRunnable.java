/*
 * Postpones showing a guide popup by 100 ms: each run builds a fresh DelayedGuideHandler and sends
 * it an empty message, which later triggers the popup.
 */
package com.nd.android.pandareader.common.guide;

import android.app.Activity;

final class DelayedGuideRunnable implements Runnable {
	private final Activity activity;
	private final GuideScene scene;
	private final GuideCallback listener;
	private final int delayMillis = 100;
	
	DelayedGuideRunnable(Activity activity, GuideScene scene, GuideCallback listener) {
		this.activity = activity;
		this.scene = scene;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Creating the handler here binds it to the looper of the thread running this, so run must
		// execute on a looper thread such as the UI thread.
		new DelayedGuideHandler(this, activity, scene, listener).sendEmptyMessageDelayed(0, delayMillis);
	}
}
