/*
 * Reloads the magazine activity's content whenever the view this listener is attached to is
 * clicked.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;

final class MagazineMenuClickListener implements View.OnClickListener
{
	final MagazineOnlineActivity activity;

	MagazineMenuClickListener(MagazineOnlineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.reloadContent();
	}
}
