/*
 * Mode-service client for a BaseActivity. Each keepAlive call becomes a MSG_REFRESH message on the
 * activity's slHandler, so the refresh runs on that handler's thread. asBinder returns null.
 */
package com.nd.android.pandareader;

import android.os.IBinder;

import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.setting.settingservice.ModeClient;

final class PowerSaveCallback implements ModeClient {
	
	PowerSaveCallback(BaseActivity assigned) {
		activity = assigned;
	}
	
	public final IBinder asBinder() {
		return null;
	}
	
	public final void keepAlive() {
		activity.slHandler.sendEmptyMessage(SavePower.MSG_REFRESH);
	}
	
	final BaseActivity activity;
}
