/*
 * Key listener that closes the guide for its scene when back or menu is pressed.
 */
package com.nd.android.pandareader.common.guide;

import android.view.KeyEvent;
import android.view.View;

final class GuideKeyListener implements View.OnKeyListener {
	private final GuideScene scene;
	
	GuideKeyListener(GuideScene scene) {
		this.scene = scene;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Other keys return false so the view passes them on; back and menu are consumed after
		// dismissal so they do not also reach the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
			return false;
		}
		WizardManager.dismissWizard(scene);
		return true;
	}
}
