/*
 * Defers showing the guide for a scene: when run, it hands the activity, scene and callback to
 * WizardManager.showWizard, so it can be posted to a handler or view.
 */
package com.nd.android.pandareader.common.guide;

import android.app.Activity;

final class ShowGuideRunnable implements Runnable {
	private final Activity activity;
	private final GuideScene scene;
	private final GuideCallback listener;

	ShowGuideRunnable(Activity activity, GuideScene scene, GuideCallback listener) {
		this.activity = activity;
		this.scene = scene;
		this.listener = listener;
	}

	@Override
	public final void run() {
		WizardManager.showWizard(activity, scene, listener);
	}
}
