/*
 * Button handler for the night-time error notice. It builds and shows a new day/night dialog, with
 * controls reloaded from SavePower.
 */
package com.nd.android.pandareader.setting.power;

final class RetryDialogListener implements android.content.DialogInterface.OnClickListener {
	final PowerSettingDialogs owner;

	RetryDialogListener(PowerSettingDialogs powerSettingDialogs) {
		this.owner = powerSettingDialogs;
	}

	public void onClick(android.content.DialogInterface dialog, int which) {
		this.owner.createDayNightDialog().show();
	}
}
