/*
 * Click handler that saves the viewer's settings, hides the menu, and opens the settings screen
 * for a result with request code 0.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.setting.Setting;

final class SettingClickListener implements View.OnClickListener
{
	final VipImage vipImage;
	
	SettingClickListener(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void onClick(View view)
	{
		// Settings are saved before the settings screen opens.
		VipImage.saveSettings(vipImage);
		vipImage.hideMenu();
		final Intent localIntent = new Intent(vipImage, Setting.class);
		vipImage.startActivityForResult(localIntent, 0);
	}
}
