/*
 * Positive-button handler for the logout dialog. It stores the activity, logout URL, code and
 * callback given at construction, and each click starts a new LogoutTask with them, ignoring the
 * dialog and button arguments.
 */
package com.nd.android.pandareader.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class LogoutClickListener implements DialogInterface.OnClickListener {

	LogoutClickListener(Activity activity, String logoutUrl, int code,
			Callback callback) {
		this.activity = activity;
		this.logoutUrl = logoutUrl;
		this.code = code;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new LogoutTask(this, activity, logoutUrl, code, callback)
				.execute(new String[0]);

		return;
	}

	private final Activity activity;
	private final String logoutUrl;
	private final int code;
	private final Callback callback;

}
