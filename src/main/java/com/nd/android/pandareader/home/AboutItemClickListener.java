/*
 * Opens AboutActivity from the Pandareader activity when any item of the attached adapter view is
 * clicked; position and id are ignored, so every item opens the same screen.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.AboutActivity;

final class AboutItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	AboutItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent aboutIntent = new Intent(activity, AboutActivity.class);
		activity.startActivity(aboutIntent);
	}
}
