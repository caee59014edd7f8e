/*
 * Service connection owned by a BaseActivity. On connect it wraps the binder as the mode-service
 * interface, stores it in the activity's mc field and registers the activity's client with it. On
 * disconnect it stops that service only when the activity reports itself as the main activity.
 */
package com.nd.android.pandareader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareader.setting.settingservice.ModeServiceStub;
import com.nd.android.pandareaderlib.log.Logger;

final class ActivityServiceConnection implements ServiceConnection {

	ActivityServiceConnection(BaseActivity assigned) {
		activity = assigned;
	}

	public final void onServiceConnected(ComponentName className, IBinder service) {
		// Must come before register, because register is called through the mc field set here; a
		// failure while registering is logged and not rethrown.
		activity.mc = ModeServiceStub.asInterface(service);
		try {
			activity.mc.register(activity.client);
		}
		catch (Exception e) {
			Logger.error(e);
		}
	}

	public final void onServiceDisconnected(ComponentName className) {
		try {
			if (activity.isMainActivity() == true) {
				activity.mc.stop();
			}
		}
		catch (Exception e) {
			Logger.error(e);
		}
	}

	final BaseActivity activity;
}
