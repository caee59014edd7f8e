/*
 * Listener for the night brightness slider in the day/night dialog. Each change rewrites the
 * "value/max" label and passes the level to BrightnessRegulator as a live preview.
 * SaveScheduleListener stores the level, and RestoreBrightnessListener undoes the preview on
 * cancel.
 */
package com.nd.android.pandareader.setting.power;

import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.common.BrightnessRegulator;

final class NightBrightnessListener implements SeekBar.OnSeekBarChangeListener {
	private final TextView progressText;
	final PowerSettingDialogs owner;

	NightBrightnessListener(PowerSettingDialogs powerSettingDialogs, TextView progressText) {
		this.owner = powerSettingDialogs;
		this.progressText = progressText;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.progressText.setText(progress + "/" + seekBar.getMax());
		BrightnessRegulator.setWindowBrightnessAdjusted(owner.activity, progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
