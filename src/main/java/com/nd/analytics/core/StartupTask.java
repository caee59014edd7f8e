/*
 * Run on the handler thread at startup, this job sends a startup report. On success it uploads
 * pending events and starts the scheduler if any batch went through. With no network or a failed
 * report, it stores a login row instead.
 */
package com.nd.analytics.core;

import android.util.Log;

final class StartupTask implements Runnable {
	final SessionManager owner;

	StartupTask(SessionManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Log.d("91Analytics", AppConfig.context.getPackageName() + ": startup.");
		int networkMode = NetworkUtils.getNetworkMode();
		if (NetworkUtils.isNetworkAvailable()
				&& HttpSender.upload(new StartupRequest(
						AppConfig.context))) {
			if (owner.uploadPending()) {
				UploadScheduler.startUpload();
			}
		} else {
			owner.recordLogin(networkMode);
		}
	}
}
