/*
 * On cancel, asks the SettingOther activity to remove the managed dialog with the stored id, so
 * the next showDialog for that id builds it afresh.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class CancelDialogListener  implements DialogInterface.OnCancelListener{

	final SettingOther settings;
	private final int dialogId;
	
	CancelDialogListener(SettingOther setting,int id){
		this.settings=setting;
		this.dialogId=id;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		settings.removeDialog(this.dialogId);
	}
}
