/*
 * Handler that logs the name of each running app process from the service's ActivityManager and
 * re-posts itself every three seconds.
 */
package com.nd.android.pandareader.setting.settingservice;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

final class ProcessMonitorHandler extends Handler {
	final ModeSetService service;
	ProcessMonitorHandler(ModeSetService service) {
		this.service = service;
	}
	@Override
	public final void handleMessage(Message msg) {
		Log.e("Service", "RUNNING APPLICATION");
		// Needs activityManager to be set, which ModeSetService does in onBind.
		List<ActivityManager.RunningAppProcessInfo> procesInfoList = service.activityManager
				.getRunningAppProcesses();
		for (int i = 0; i < procesInfoList.size(); i++) {
			Log.e(i + ":", procesInfoList.get(i).processName);
		}
		sendEmptyMessageDelayed(0, 3000);
	}
}
