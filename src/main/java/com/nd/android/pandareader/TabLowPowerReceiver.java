/*
 * Battery broadcast handling for tab activities. It matches LowPowerReceiver, except that any
 * exception from restoring normal mode is silently dropped.
 */
package com.nd.android.pandareader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.wscc.R;

/**
 * 监测电量的广播接收.
 */
final class TabLowPowerReceiver extends BroadcastReceiver {
    
    final BaseTabActivity activity;

    TabLowPowerReceiver(BaseTabActivity activity) {
        this.activity = activity;
    }

	/**
	 * 监测设备的电量
	 */
	@Override
	public final void onReceive(Context context,
			Intent intent) {
		// A missing level extra reads as 0 and so counts as below 20.
		int level = intent.getIntExtra("level", 0);
		if (level < 20) {
			// The change of currentMode from 0 to 1 limits the low-battery switch and toast to
			// once, until currentMode is reset.
			if (activity.currentMode == 0) {
				activity.currentMode++;
				SavePower.getInstance().onLowBattery();
				Toast
						.makeText(
								activity,
								activity
								.getString(R.string.set_lowPower),
								Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				SavePower.getInstance().onBatteryNormal();
			} catch (Exception e) {
			}

		}

	}

}
