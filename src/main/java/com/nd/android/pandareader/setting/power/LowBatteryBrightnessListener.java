/*
 * Listener for the low-battery brightness slider. Each change rewrites the "value/max" label and
 * previews the level through SavePower.setScreenBrightness. LowBatteryConfirmListener stores the
 * level, and LowBatteryCancelListener restores the mode's saved level.
 */
package com.nd.android.pandareader.setting.power;

import android.widget.SeekBar;
import android.widget.TextView;

final class LowBatteryBrightnessListener implements SeekBar.OnSeekBarChangeListener {
	private final TextView progressText;
	final PowerSettingDialogs owner;

	LowBatteryBrightnessListener(PowerSettingDialogs powerSettingDialogs, TextView progressText) {
		this.owner = powerSettingDialogs;
		this.progressText = progressText;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.progressText.setText(progress + "/" + seekBar.getMax());
		SavePower.setScreenBrightness(owner.activity, progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
