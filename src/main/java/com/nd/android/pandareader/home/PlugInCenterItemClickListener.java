/*
 * Opens PlugInCenterActivity from the Pandareader activity when any item of the attached adapter
 * view is clicked, ignoring the position.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.plugin.PlugInCenterActivity;

final class PlugInCenterItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	PlugInCenterItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, PlugInCenterActivity.class);
		activity.startActivity(intent);
	}
}
