/*
 * Dialog button handler that starts UpdateManager.update with the checker's activity and
 * completion callback, and skips the call when no activity is held.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class InstallClickListener implements DialogInterface.OnClickListener {

	final UpdateChecker updater;
	
	InstallClickListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		if (updater.activity != null) {
			UpdateManager.getInstance();
			UpdateManager.update(updater.activity, updater.completeCallback);
		}
	}
}
