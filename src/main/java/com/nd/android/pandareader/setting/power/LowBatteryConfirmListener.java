/*
 * Confirm handler for the low-battery dialog. It stores the slider level, reapplies the current
 * power mode to the activity, and saves.
 */
package com.nd.android.pandareader.setting.power;

import android.content.DialogInterface;
import android.widget.SeekBar;

final class LowBatteryConfirmListener implements DialogInterface.OnClickListener {
	private final int mode;
	private final SeekBar bar;
	final PowerSettingDialogs owner;

	LowBatteryConfirmListener(PowerSettingDialogs powerSettingDialogs, SeekBar bar) {
		this.owner = powerSettingDialogs;
		// only mode 0 is ever used
		this.mode = 0;
		this.bar = bar;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (mode == 0) {
			// The level is stored before applyPowerMode runs, so the mode is applied with the new
			// value. save runs after either branch.
			owner.savePower.setLowBatteryBrightness(bar.getProgress());
			owner.savePower.applyPowerMode(owner.activity);
		} else {

			owner.savePower.setDefaultBrightness(owner.activity, bar.getProgress());
		}
		owner.savePower.save();
	}
}
