/*
 * Confirm handler for the wireless dialog. It applies the ticked choice through SavePower and then
 * saves.
 */
package com.nd.android.pandareader.setting.power;

import android.widget.Toast;

import com.nd.android.wscc.R;

final class WirelessConfirmListener implements android.content.DialogInterface.OnClickListener {

    final PowerSettingDialogs owner;
	private final boolean[] checkedItems;

	WirelessConfirmListener(PowerSettingDialogs powerSettingDialogs, boolean[] checkedItems) {
		this.owner = powerSettingDialogs;
		this.checkedItems = checkedItems;

	}

	public final void onClick(android.content.DialogInterface dialog, int which) {
		try {
			// A false return shows the device-busy toast.
			if (!owner.savePower.setWirelessConnectEnabled(this.owner.activity.getBaseContext(),
					checkedItems[0])) {
				Toast.makeText(this.owner.activity,
						this.owner.activity.getString(R.string.set_device_busy), 1).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even when the call failed or threw, because the exception is only printed.
		this.owner.savePower.save();
	}
}
