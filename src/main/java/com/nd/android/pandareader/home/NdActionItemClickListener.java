/*
 * Opens the share action through ActionRouter for any clicked item, whatever its position.
 */
package com.nd.android.pandareader.home;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;

final class NdActionItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	NdActionItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ActionRouter.openShare(activity);
	}
}
