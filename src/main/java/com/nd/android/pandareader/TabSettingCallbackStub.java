/*
 * Callback given to the remote power-saving service for tab activities. Each keepAlive becomes a
 * MSG_SCREEN_LIGHT message on the activity's handler, so the screen light work runs on that
 * handler's thread.
 */
package com.nd.android.pandareader;

import android.os.IBinder;

import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.setting.settingservice.ModeClient;

/**
 * 注册至远程省电服务的回调.
 */
final class TabSettingCallbackStub implements ModeClient {
    
    final BaseTabActivity activity;

    TabSettingCallbackStub(BaseTabActivity activity) {
        this.activity = activity;
    }

	@Override
	public final IBinder asBinder() {
		return null;
	}

	/**
	 * 活跃
	 */
	@Override
	public final void keepAlive() {
		activity.handler.sendEmptyMessage(SavePower.MSG_SCREEN_LIGHT);
	}
}
