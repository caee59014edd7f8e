/*
 * Reacts to battery broadcasts for the list activity. SavePower switches to low-battery mode below
 * level 20 and back to normal otherwise.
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
final class LowPowerReceiver extends BroadcastReceiver {
	
    final BaseListActivity activity;
    
    LowPowerReceiver(BaseListActivity activity) {
        this.activity = activity;
    }

	/**
	 * 监测设备的电量
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing level extra reads as 0, which counts as low battery.
		int level = intent.getIntExtra("level", 0);
		
		// 当电量低于 20%时
		if (level < 20) {

			// currentMode moves from 0 to 1 here, so levels 15 then 12 give one switch and one
			// toast, and no more until currentMode returns to 0.
			if (activity.currentMode == 0) {
				activity.currentMode++;
				SavePower.getInstance().onLowBattery();
				Toast.makeText(activity,
					activity
					.getString(R.string.set_lowPower), Toast.LENGTH_LONG)
					.show();
			}
		} else {
			SavePower.getInstance().onBatteryNormal();
		}
	}
}
