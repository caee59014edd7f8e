/*
 * Shows the guide popup once a delayed message arrives: any message, whatever its what code, makes
 * it call WizardManager.showWizardPopup with the activity, scene and callback it was built with.
 */
package com.nd.android.pandareader.common.guide;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class DelayedGuideHandler extends Handler {
	final DelayedGuideRunnable runnable;
	private final Activity activity;
	private final GuideScene scene;
	private final GuideCallback listener;
	
	DelayedGuideHandler(DelayedGuideRunnable runnable, Activity activity, GuideScene scene, GuideCallback listener) {
		this.runnable = runnable;
		this.activity = activity;
		this.scene = scene;
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message message) {
		WizardManager.showWizardPopup(activity, scene, listener);
	}
}
