/*
 * Applies a font size picked from a list dialog to the reader settings, the size label and the
 * sample text panel.
 */
package com.nd.android.pandareader.setting.color;

import android.content.DialogInterface;

import com.nd.android.pandareader.setting.ReaderSettings;

/**
 * Stores the chosen font size row; the shown size is the row plus 12.
 */
final class FontSizeSelectListener implements DialogInterface.OnClickListener {
	final ColorSetting setting;

	FontSizeSelectListener(ColorSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the row index that gets stored; row 0 means size 12, so row 4 is shown and
		// drawn as 16.
		ReaderSettings.getInstance().setFontSize(which);
		ReaderSettings.getInstance().setSettingsChanged(true);
		setting.fontSizeValue.setText("" + (which + 12));
		setting.demoPanel.setTextsize(which + 12);
		setting.demoPanel.invalidate();
		dialog.dismiss();
	}
}
