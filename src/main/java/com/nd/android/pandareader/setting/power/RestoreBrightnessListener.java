/*
 * Cancel handler for the day/night dialog. It undoes slider previews by reapplying the brightness
 * stored for the current power mode.
 */
package com.nd.android.pandareader.setting.power;

final class RestoreBrightnessListener implements android.content.DialogInterface.OnClickListener {
	final PowerSettingDialogs owner;

	RestoreBrightnessListener(PowerSettingDialogs powerSettingDialogs) {
		this.owner = powerSettingDialogs;
	}

	/**
	 * Day, night and low-battery modes each reapply their own level from SavePower. For any other
	 * mode nothing is reapplied, and the previewed level stays.
	 */
	public void onClick(android.content.DialogInterface dialog, int which) {
		if (owner.savePower.getPowerMode() == SavePower.MODE_DAY) {
			SavePower.setScreenBrightness(this.owner.activity, this.owner.savePower.getDayBrightness());
		} else if (SavePower.MODE_NIGHT == this.owner.savePower.getPowerMode()) {
			SavePower.setScreenBrightness(this.owner.activity, this.owner.savePower.getNightBrightness());
		} else if (SavePower.MODE_LOW_BATTERY == this.owner.savePower.getPowerMode()) {
			SavePower.setScreenBrightness(this.owner.activity, this.owner.savePower.getLowBatteryBrightness());
		}
	}
}
