package com.nd.android.pandareader.shakeshare;

import android.view.View;

/**
 * The top bar's add button on the share-out page: picks local files to share.
 */
final class AddFileClickListener implements View.OnClickListener
{
	AddFileClickListener(ShakeShareActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.selectFiles();
	}

	final ShakeShareActivity activity;
}
