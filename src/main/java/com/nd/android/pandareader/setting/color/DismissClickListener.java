/*
 * Dialog button listener that only dismisses the dialog; onClick never reads the held setting.
 */
package com.nd.android.pandareader.setting.color;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener
{
	final ColorSetting setting;
	DismissClickListener(ColorSetting setting)
	{
		this.setting = setting;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
