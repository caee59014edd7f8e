package com.nd.android.pandareader.setting.settingservice;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

/**
 * This is the keep-alive loop. While the service is running it calls the registered client every
 * 60 seconds, or checks again every 3 seconds while no client is registered.
 */
final class ClientUpdateHandler extends Handler {
	final ModeSetService service;
	ClientUpdateHandler(ModeSetService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			Log.i("ModeService", "updateSL");
			// Once running is false, nothing is rescheduled and the loop ends.
			if (service.running) {
				if (service.modeClient == null) {
					Log.i("ModeService", "client is null");
					sendEmptyMessageDelayed(0, 3000);
				} else {
					service.modeClient.keepAlive();
					sendEmptyMessageDelayed(0, 60 * 1000);
				}
			}
		} catch (RemoteException e) {
			// A failed remote call is logged, and the next tick is still scheduled so the loop
			// keeps running.
			e.printStackTrace();
			sendEmptyMessageDelayed(0, 60 * 1000);
		}
	}
}
