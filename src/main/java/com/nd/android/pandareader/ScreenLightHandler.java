/*
 * Handles every message the same way, whatever its what value: SavePower recomputes the screen
 * light and then applies it to the list activity, in that order.
 */
package com.nd.android.pandareader;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 用于处理屏幕亮度的处理器.
 */
final class ScreenLightHandler extends Handler {
    
    final BaseListActivity activity;

    ScreenLightHandler(BaseListActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void handleMessage(Message msg) {
		Logger.info("screenlight");
		
		SavePower.getInstance().refreshScreenLight();
		SavePower.getInstance().applyScreenLight(activity);
	}
}
