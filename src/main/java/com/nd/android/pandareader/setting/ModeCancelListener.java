/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener attached to
 * it.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class ModeCancelListener  implements DialogInterface.OnClickListener{

	final SettingOther settings;
	
	ModeCancelListener(SettingOther setting){
		this.settings=setting;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
