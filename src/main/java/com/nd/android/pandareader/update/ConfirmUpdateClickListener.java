/*
 * Dialog button handler that, when the checker still holds an activity, passes that activity and
 * the checker's completion callback to UpdateManager.update; with no activity the click does
 * nothing.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class ConfirmUpdateClickListener implements DialogInterface.OnClickListener {

	final UpdateChecker updater;
	
	ConfirmUpdateClickListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		if (null != updater.activity) {

			UpdateManager.getInstance();
			UpdateManager.update(updater.activity, updater.completeCallback);
		}
	}
}
