/*
 * Handles a pick in the orientation dialog: shows the label from SettingOther.orientationOptions,
 * dismisses, converts the index to a stored orientation mode, flags the change and refreshes
 * SettingOther's views.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class ReadModeChoiceListener implements DialogInterface.OnClickListener{
	
	final SettingOther settings;

	ReadModeChoiceListener(SettingOther setting){
		this.settings=setting;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		if (this.settings.orientationText != null) {
		    this.settings.orientationText.setText(SettingOther.orientationOptions[choice]);
		}
		dialog.dismiss();
		
		// Shifts the index back by one with wrap-around: choice 0 gives 2, 1 gives 0, 2 gives 1;
		// adding 3 keeps the dividend from going negative.
		int mode = (choice - 1 + 3) % 3;
		ReaderSettings.getInstance().setSettingChanged(true);
		ReaderSettings.getInstance().setOrientationMode(mode);
		settings.refreshViews();
	}
}
