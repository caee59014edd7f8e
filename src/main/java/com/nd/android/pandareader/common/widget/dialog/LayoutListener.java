package com.nd.android.pandareader.common.widget.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Sizes the dialog panel once it has been laid out, then stops listening.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final AlertController controller;
	private final View panel;

	LayoutListener(AlertController controller, View panel) {
		this.controller = controller;
		this.panel = panel;
	}

	@Override
	public void onGlobalLayout() {
		if (controller.sizeViewToFit(panel, false)) {
			panel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
