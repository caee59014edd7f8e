/*
 * Click handler for the rolling panel that reacts only to the exit button. It hides the panel view
 * and, if a listener is set, reports onHidden(true); clicks from any other view are ignored.
 */
package com.nd.android.pandareader.common;

import android.view.View;

import com.nd.android.wscc.R;

final class RollingExitClickListener implements View.OnClickListener {

	RollingExitClickListener(RollingPanelController controller) {
		this.controller = controller;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rolling_exit:
			controller.dismissView();
			if (controller.listener != null)
				controller.listener.onHidden(true);
			break;
		default:
			break;
		}
	}

	final RollingPanelController controller;
}
