/*
 * Seek-bar listener for the rolling panel. Only user drags persist the new speed to
 * ReaderSettings. Every progress change, including programmatic ones from the controller, notifies
 * the panel listener and refreshes the percent label.
 */
package com.nd.android.pandareader.common;

import android.widget.SeekBar;

import com.nd.android.pandareader.setting.ReaderSettings;

final class RollingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	RollingSeekBarListener(RollingPanelController controller) {
		this.controller = controller;
	}

	public final void onProgressChanged(SeekBar seekBar, int process, boolean fromUser) {
		if (fromUser)
			ReaderSettings.getInstance().setAutoScrollBar(process);
		if (controller.listener != null)
			controller.listener.onProgressUpdated();
		controller.updatePercent(process);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		if (controller.listener != null)
			;
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (controller.isHostAlive()) {
			if (controller.listener != null)
				;
		}
	}

	final RollingPanelController controller;
}
