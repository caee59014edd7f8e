/*
 * Applies a spacing picked from a list dialog to the reader settings, the spacing label and the
 * sample text panel.
 */
package com.nd.android.pandareader.setting.color;

import android.content.DialogInterface;

import com.nd.android.pandareader.setting.ReaderSettings;

/**
 * Stores the chosen character spacing row.
 */
final class FontSpacingSelectListener implements DialogInterface.OnClickListener {
	final ColorSetting setting;

	FontSpacingSelectListener(ColorSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Unlike the font size, the row index is used unchanged: row 3 is stored, shown and drawn
		// as 3.
		ReaderSettings.getInstance().setFontSpacing(which);
		ReaderSettings.getInstance().setSettingsChanged(true);
		setting.fontSpacingValue.setText("" + which);
		setting.demoPanel.setH_spacing(which);
		setting.demoPanel.invalidate();
		dialog.dismiss();
	}
}
