/*
 * Handler that, on message 2100, pushes the activity's colors, ratios and points into its color
 * picker and redraws it; other messages, or a null picker, are ignored.
 */
package com.nd.android.pandareader.setting.color;

import android.os.Handler;
import android.os.Message;

final class ColorPickerHandler extends Handler
{
	final ColorPickerActivity activity;
	ColorPickerHandler(ColorPickerActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 2100 && activity.colorPicker != null)
		{
			activity.colorPicker.setColor(activity.colors, activity.colorRatios, activity.colorPoints);
			activity.colorPicker.invalidate();
		}
	}
}
