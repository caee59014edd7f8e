/*
 * Dialog button handler that starts an update reporting through both the checker's
 * progressCallback and completeCallback, provided the checker still has an activity.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class StartUpdateClickListener implements DialogInterface.OnClickListener {

	final UpdateChecker updater;
	
	StartUpdateClickListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		if (null != updater.activity) {

			/** 带进度回调的更新 */
			UpdateManager.getInstance();
			UpdateManager.updateWithCallbacks(updater.activity, updater.progressCallback, updater.completeCallback);
		}
	}
}
