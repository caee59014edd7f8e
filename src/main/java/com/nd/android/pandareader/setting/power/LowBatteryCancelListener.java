/*
 * Cancel handler for the low-battery dialog. It undoes the slider preview by reapplying the
 * brightness that SavePower holds for the current power mode.
 */
package com.nd.android.pandareader.setting.power;

import android.content.DialogInterface;

final class LowBatteryCancelListener implements DialogInterface.OnClickListener {
	private final int mode;
	final PowerSettingDialogs owner;

	LowBatteryCancelListener(PowerSettingDialogs powerSettingDialogs) {
		this.owner = powerSettingDialogs;
		// only mode 0 is ever used
		this.mode = 0;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Day, night and low-battery modes each reapply their own stored level. For any other mode
		// nothing is reapplied, so the previewed brightness stays on screen.
		if (mode == 0) {
			if (owner.savePower.getPowerMode() == SavePower.MODE_DAY) {
				SavePower.setScreenBrightness(this.owner.activity, this.owner.savePower.getDayBrightness());
			} else if (SavePower.MODE_NIGHT == this.owner.savePower.getPowerMode()) {
				SavePower.setScreenBrightness(this.owner.activity, this.owner.savePower.getNightBrightness());
			} else if (SavePower.MODE_LOW_BATTERY == this.owner.savePower.getPowerMode()) {
				SavePower.setScreenBrightness(this.owner.activity, this.owner.savePower.getLowBatteryBrightness());
			}
		} else {
			SavePower.setScreenBrightness(this.owner.activity, this.owner.savePower.getDefaultBrightness());
		}
	}
}
