/*
 * Bound service that keeps a registered ModeClient alive: onBind sets running and starts
 * ClientUpdateHandler's loop, which calls keepAlive about once a minute. ModeServiceBinder lets
 * clients register and stop; stop and onDestroy clear running so the loop stops rescheduling.
 */
package com.nd.android.pandareader.setting.settingservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class ModeSetService extends Service {
	ModeClient modeClient = null;
	ActivityManager activityManager = null;;
	boolean running = false;
	private int state = 0;

	ModeServiceStub binder = new ModeServiceBinder(this);
	private Handler processMonitorHandler = new ProcessMonitorHandler(this);
	private Handler clientHandler = new ClientUpdateHandler(this);

	@Override
	public void onDestroy() {
		Log.i("ModeSetService", "destroy");
		running = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("ModeSetService", "start");
		if (activityManager == null) {
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		// Only a bind made while not running starts the loop, so repeated binds do not stack
		// message chains.
		if (!running) {

			running = true;
			clientHandler.sendEmptyMessageDelayed(0, 500);
		}
		return binder;

	}

	@Override
	public void onRebind(Intent intent) {
		Log.i("rebind", "rebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("onUnbind", "onUnbind");
		return true;
	}

}
