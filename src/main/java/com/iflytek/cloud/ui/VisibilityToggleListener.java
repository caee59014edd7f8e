/*
 * Toggles the panel's content through setContentHidden: visible content is hidden, anything else
 * is shown.
 */
package com.iflytek.cloud.ui;

import android.view.View;

/**
 * @hide
 *
 */
class VisibilityToggleListener implements View.OnClickListener {
	final RecognizerPanel panel;
	
	VisibilityToggleListener(RecognizerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.setContentHidden(panel.contentView.getVisibility() == View.VISIBLE);
	}
}
