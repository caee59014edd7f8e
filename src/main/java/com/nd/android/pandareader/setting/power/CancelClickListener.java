/*
 * Click handler used as the wireless dialog's cancel button. Its onClick does nothing, so the
 * ticked choice is never stored.
 */
package com.nd.android.pandareader.setting.power;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final PowerSettingDialogs owner;
    CancelClickListener(PowerSettingDialogs powerSettingDialogs) {
        this.owner = powerSettingDialogs;
    }
    public final void onClick(android.content.DialogInterface dialog, int which) {
    }
}
