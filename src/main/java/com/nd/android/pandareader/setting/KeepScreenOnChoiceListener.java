/*
 * Handles a pick in the keep-screen-on list dialog: dismisses it, passes the picked index to
 * ScreenPowerSettings.setKeepScreenOn and, when the label view exists, shows the entry at that
 * index in options_keep_screen_on.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

import com.nd.android.pandareader.setting.power.ScreenPowerSettings;
import com.nd.android.wscc.R;

final class KeepScreenOnChoiceListener implements DialogInterface.OnClickListener{

	final SettingOther settings;
	
	KeepScreenOnChoiceListener(SettingOther setting){
		this.settings=setting;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		dialog.dismiss();
		
		ScreenPowerSettings.setKeepScreenOn(choice);
		
		if(this.settings.keepScreenOnText!=null) {
		    // The choice index must lie within options_keep_screen_on, whose order has to match
		    // the dialog's items.
		    this.settings.keepScreenOnText.setText(settings.getResources().getStringArray(R.array.options_keep_screen_on)[choice]);
		}
	}
}
