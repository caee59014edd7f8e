/*
 * Line-spacing dialog listener: the chosen index plus one becomes the spacing, which updates the
 * reader settings, the value label and the demo panel.
 */
package com.nd.android.pandareader.setting.color;

import android.content.DialogInterface;

import com.nd.android.pandareader.setting.ReaderSettings;

final class SpacingClickListener implements android.content.DialogInterface.OnClickListener
{
	final ColorSetting setting;
	SpacingClickListener(ColorSetting setting)
	{
		this.setting = setting;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Index 0 maps to spacing 1 and index 4 to spacing 5.
		int v_spacing = which + 1;
		ReaderSettings.getInstance().setLineSpacing(v_spacing);
		ReaderSettings.getInstance().setSettingsChanged(true);
		setting.lineSpacingValue.setText((new StringBuilder(String.valueOf(ReaderSettings.getInstance().getLineSpacing()))).toString());
		setting.demoPanel.setV_spacing(v_spacing);
		setting.demoPanel.invalidate();
		// Index 20 (spacing 21) is applied and shown but not saved.
		if (which != 20)
			ReaderSettings.getInstance().saveLineSpacing();
		dialog.dismiss();
	}
}
