/*
 * On click, opens the login screen for a result, with is_from_person set to true and request code
 * 59768. While a bookshelf sync is active it only shows a short toast and returns.
 */
package com.nd.android.pandareader.zone.style;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.wscc.R;

final class LoginClickListener implements View.OnClickListener
{
	final StyleActivity activity;

	LoginClickListener (StyleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick (View view)
	{
		if (SynchroManager.isSyncActive ())
		{
			ToastHelper.showShort (R.string.hint_syncing_by_logout);
			return;
		}
		Intent intent = new Intent (activity, UserLoginActivity.class);
		intent.putExtra ("is_from_person", true);
		activity.startActivityForResult (intent, 59768);
	}
}
