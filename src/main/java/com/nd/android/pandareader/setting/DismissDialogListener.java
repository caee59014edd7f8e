/*
 * Runs whenever its dialog is dismissed, including after a cancel, and asks SettingOther to remove
 * the managed dialog with the stored id so it is rebuilt next time.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnDismissListener{

	final SettingOther settings;
	private final int dialogId;
	
	DismissDialogListener(SettingOther setting,int id){
		this.settings=setting;
		this.dialogId=id;
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {
		settings.removeDialog(this.dialogId);		
	}
}
