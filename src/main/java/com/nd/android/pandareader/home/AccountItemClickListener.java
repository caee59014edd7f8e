/*
 * Routes a menu item click by login state: a logged-in user is sent to the favorites page through
 * ActionRouter, and anyone else gets the login screen.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;

final class AccountItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	AccountItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (SessionManager.isLoggedIn())
		{
			ActionRouter.openFavorite(activity);
		}
		else
		{
			Intent intent = new Intent(activity, UserLoginActivity.class);
			// Request code 1230 marks this login as started from the account item, so the
			// activity's result can be told apart from the 1240 login started by the sync item.
			activity.startActivityForResult(intent, 1230);
		}
	}
}
