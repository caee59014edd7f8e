package com.nd.android.pandareader.common.guide;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * The guide overlay open for a scene: its activity, popup and the callback told when it closes.
 */
final class ActiveWizard {
	final Activity activity;
	final GuideScene scene;
	final PopupWindow popup;
	final GuideCallback callback;

	ActiveWizard(Activity activity, GuideScene scene, PopupWindow popup, GuideCallback callback) {
		this.activity = activity;
		this.scene = scene;
		this.popup = popup;
		this.callback = callback;
	}

	/** Closed already, or its activity is gone. */
	boolean isDismissed() {
		return popup == null || !popup.isShowing() || activity == null || activity.isFinishing();
	}
}
