/*
 * Opens the Setting screen from the Pandareader activity when any item of the attached adapter
 * view is clicked, ignoring the position.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.setting.Setting;

final class SettingItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	SettingItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent settingIntent = new Intent(activity, Setting.class);
		activity.startActivity(settingIntent);
	}
}
