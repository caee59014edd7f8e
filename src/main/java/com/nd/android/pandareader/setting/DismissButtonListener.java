/*
 * Dialog button handler that only dismisses its dialog; unlike cancel, this does not fire the
 * dialog's cancel listener.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class DismissButtonListener  implements DialogInterface.OnClickListener{

	final SettingOther settings;
	
	DismissButtonListener(SettingOther setting){
		this.settings=setting;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();				
	}
}
