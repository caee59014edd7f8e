/*
 * Click listener that closes the guide for its scene by handing the scene to
 * WizardManager.dismissWizard.
 */
package com.nd.android.pandareader.common.guide;

import android.view.View;

final class GuideCloseClickListener implements View.OnClickListener {
	private final GuideScene scene;

	GuideCloseClickListener(GuideScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onClick(View view) {
		WizardManager.dismissWizard(scene);
	}
}
