/*
 * Dialog button handler that cancels its dialog on click, so any cancel listener set on that
 * dialog runs before it is dismissed.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class ArrayCancelListener  implements DialogInterface.OnClickListener{

	final SettingOther settings;
	
	ArrayCancelListener(SettingOther setting){
		this.settings=setting;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
