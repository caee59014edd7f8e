/*
 * Opens FavoritesActivity from the Pandareader activity when any item of the attached adapter view
 * is clicked; position and id are ignored.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.favorite.FavoritesActivity;

final class FavoritesItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	FavoritesItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, FavoritesActivity.class);
		activity.startActivity(intent);
	}
}
