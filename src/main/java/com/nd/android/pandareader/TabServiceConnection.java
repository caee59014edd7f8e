/*
 * Connects a tab activity to the remote power-saving service. On connect it stores the service
 * proxy and registers the activity's callback with it. On disconnect it calls stop through that
 * stored proxy when the activity's keepRunning flag is set.
 */
package com.nd.android.pandareader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.android.pandareader.setting.settingservice.ModeServiceStub;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 省电模式的注册远程代理的回调.
 */
final class TabServiceConnection implements ServiceConnection {
	
	final BaseTabActivity activity;
	
	TabServiceConnection(BaseTabActivity activity) {
		this.activity = activity;
	}

	/**
	 * 在远程服务建立连接之后调用
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder serv) {
		// Assigned before register, so the proxy stays stored even if registration throws.
		activity.settingService = ModeServiceStub.asInterface(serv);
		Logger.info("BTA,ServiceConnection:connect");
		
		try {
			activity.settingService.register(activity.settingCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在远程服务取消连接之后调用
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		try {
			if (activity.keepRunning) {
				activity.settingService.stop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
