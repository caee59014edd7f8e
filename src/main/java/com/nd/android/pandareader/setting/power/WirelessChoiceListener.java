/*
 * Records each tick in the wireless choice list into the array shared with
 * WirelessConfirmListener. The array is indexed by the clicked position, and nothing is saved
 * until confirm.
 */
package com.nd.android.pandareader.setting.power;

final class WirelessChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {

	private final boolean[] checkedItems;
	final PowerSettingDialogs owner;

	WirelessChoiceListener(PowerSettingDialogs powerSettingDialogs, boolean[] checkedItems) {
		this.owner = powerSettingDialogs;
		this.checkedItems = checkedItems;
	}

	public void onClick(android.content.DialogInterface dialog, int which, boolean isChecked) {
		this.checkedItems[which] = isChecked;
	}
}
