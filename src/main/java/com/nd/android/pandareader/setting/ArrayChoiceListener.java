/*
 * Handles a pick in a list dialog: dismisses it, saves the picked index as the eye strain mode
 * and, if the label view exists, shows the entry at that same index in the string array given to
 * the constructor.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class ArrayChoiceListener  implements DialogInterface.OnClickListener{
	
	final SettingOther settings;
	private final int arrayResId;
	
	ArrayChoiceListener(SettingOther other,int arrayResId){
		this.settings=other;
		this.arrayResId=arrayResId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		dialog.dismiss();
		ReaderSettings.getInstance().setEyeStrainMode(choice);
		if(settings.eyeStrainText!=null) {
		    settings.eyeStrainText.setText(settings.getResources().getStringArray(this.arrayResId)[choice]);
		}
	}
}
