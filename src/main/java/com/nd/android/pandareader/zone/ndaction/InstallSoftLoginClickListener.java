/*
 * Positive button of the login prompt shown when installing software needs a session. It dismisses
 * the dialog and opens UserLoginActivity for a result.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;

final class InstallSoftLoginClickListener implements OnClickListener
{
	InstallSoftLoginClickListener(InstallSoftNdAction action, Activity activity)
	{

		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss(); 
		Intent intent = new Intent(activity, UserLoginActivity.class);
		// The login result comes back to this activity's onActivityResult with request code 59768.
		activity.startActivityForResult(intent, 59768);
	}
	final InstallSoftNdAction action; 
	private final Activity activity;
}
