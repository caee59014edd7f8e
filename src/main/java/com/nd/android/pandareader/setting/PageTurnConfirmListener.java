/*
 * Confirm handler for the page setting dialog: reads the selected state of the views inside
 * pageSettingView, writes turn mode, turn effect, save-one-line and always-turn-next into
 * settingsManager, flags the settings as changed, then dismisses the dialog.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;
import android.widget.TextView;

import com.nd.android.wscc.R;

final class PageTurnConfirmListener implements DialogInterface.OnClickListener{
	
	final SettingOther settings;

	PageTurnConfirmListener(SettingOther settings){
		this.settings=settings;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// rdo_1 selected gives mode 0 with the turn_page_ud label; anything else gives mode 1 with
		// the turn_page_lr label.
		if (settings.pageSettingView.findViewById(R.id.rdo_1).isSelected()) {
		    settings.settingsManager.setTurnPageMode(0);
		    ((TextView) settings.findViewById(R.id.page_setting)).setText(R.string.turn_page_ud);
		} else {
		    settings.settingsManager.setTurnPageMode(1);
		    ((TextView) settings.findViewById(R.id.page_setting)).setText(R.string.turn_page_lr);
		}
		// These three flags come from isSelected, the view's selected state, not from a checked
		// state.
		settings.settingsManager.setTurnPageEffect(settings.pageSettingView.findViewById(R.id.turn_page_efect).isSelected());
		settings.settingsManager.setSaveOneLine(settings.pageSettingView.findViewById(R.id.checkBox_save_one_line).isSelected());
		settings.settingsManager.setAlwaysTurnNext(settings.pageSettingView.findViewById(R.id.check_always_turn_next).isSelected());
		settings.settingsManager.setSettingChanged(true);
		dialog.dismiss();		
	}
}
