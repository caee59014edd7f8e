/*
 * Queued on the manager's handler thread, this task sends a startup report at most once per local
 * day, or on every run when daily upload is off. A failed send stores a login row for later upload
 * instead.
 */
package com.nd.analytics.core;

import android.content.Context;

final class DayChangeTask implements Runnable {
	final SessionManager owner;

	DayChangeTask(SessionManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		long current = SessionManager.dayStart(System.currentTimeMillis());
		if(current != this.owner.lastUploadDay || !AppConfig.dailyUpload){
			boolean uploadResult = false;
			Context context = AppConfig.context;
			int networkMode = NetworkUtils.getNetworkMode();
			if (NetworkUtils.isNetworkAvailable()
					&& HttpSender.upload(new StartupRequest(context))) {
				uploadResult = true;
				this.owner.lastUploadDay = current;
			}
			if (!uploadResult) {
				if(AppConfig.dailyUpload){
					// With daily upload on, lastPendingDay allows only one stored login row per
					// day, however many sends fail that day.
					if(this.owner.lastPendingDay != current){
						this.owner.recordLogin(networkMode);
						this.owner.lastPendingDay = current;
					}
				} else {
					this.owner.recordLogin(networkMode);
				}
			}
		}
	}
}
