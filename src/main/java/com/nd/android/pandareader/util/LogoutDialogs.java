/*
 * Builds the logout confirmation dialog. Confirming starts the logout through LogoutClickListener
 * and its LogoutTask; cancel uses a listener that does nothing.
 */
package com.nd.android.pandareader.util;

import android.app.Activity;

import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.wscc.R;

public final class LogoutDialogs {
	public static CustomDialog buildLogoutDialog(Activity activity, int code,
			String logoutUrl, Callback<Boolean> callback) {
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setMessage(R.string.session_message_confirmLogout);

		builder.setPositiveButton(R.string.common_btn_confirm, new LogoutClickListener(
				activity, logoutUrl, code, callback));

		builder.setNegativeButton(R.string.cancel, new NoOpClickListener());
		return builder.create();
	}

	public static CustomDialog buildDefaultLogoutDialog(Activity activity,
			Callback<Boolean> callback) {
		// Passes code 0 and no URL. LogoutTask reads these only when the activity is not a
		// BaseActivity.
		return buildLogoutDialog(activity, 0, null, callback);
	}
}
