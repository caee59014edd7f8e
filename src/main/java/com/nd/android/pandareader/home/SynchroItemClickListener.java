/*
 * Routes a menu item click by login state: a logged-in user opens the synced shelf, and anyone
 * else gets the login screen for a result.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;

final class SynchroItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	SynchroItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (SessionManager.isLoggedIn())
		{
			SynchroManager.openSynchroShelf(activity);
		}
		else
		{
			Intent intent = new Intent(activity, UserLoginActivity.class);
			// Request code 1240 separates this login from the 1230 login started by the account
			// item.
			activity.startActivityForResult(intent, 1240);
		}
	}
}
