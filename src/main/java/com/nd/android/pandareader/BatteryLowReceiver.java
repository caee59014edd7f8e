/*
 * Battery broadcast receiver bound to a BaseActivity. Below 20 percent it starts low-power mode
 * and shows a toast, guarded by the activity's batteryRemain counter. At 20 or above it stops
 * low-power mode.
 */
package com.nd.android.pandareader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.wscc.R;

final class BatteryLowReceiver extends BroadcastReceiver {
	BatteryLowReceiver(BaseActivity assigned) {
		activity = assigned;
	}
	
	public final void onReceive(Context ctx, Intent intent) {
		int levelval = 0;
		// A missing level extra reads as 0, so it counts as low.
		levelval = intent.getIntExtra("level", 0);
		if(levelval < 20) {
			// The first low reading raises batteryRemain to 1, so the guard fails for later ones:
			// levels 15 then 12 start the mode and show the toast only once.
			if(levelval < 20 && activity.batteryRemain == 0) {
				activity.batteryRemain++;
				SavePower.getInstance().startLowPowerMode();
				Toast.makeText(activity, activity.getString(R.string.set_lowPower), Toast.LENGTH_LONG).show();
			}
		}else {
			try {
				SavePower.getInstance().stopLowPowerMode();
			}catch (Exception e) {
			}
		}
	}

	final BaseActivity activity;
};
