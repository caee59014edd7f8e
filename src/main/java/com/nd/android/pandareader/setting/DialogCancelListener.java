/*
 * Dialog button handler that cancels its dialog, so a cancel listener attached to that dialog also
 * runs.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class DialogCancelListener  implements DialogInterface.OnClickListener{
	
	final SettingOther settings;

	DialogCancelListener(SettingOther settings){
		this.settings=settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) 
	{
		dialog.cancel();		
	}
}
