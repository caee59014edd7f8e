/*
 * Handles every message the same way, ignoring its contents: SavePower refreshes the screen light
 * and then applies it to the tab activity.
 */
package com.nd.android.pandareader;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 用于处理屏幕亮度的处理器.
 */
final class TabScreenLightHandler extends Handler {
    
    final BaseTabActivity activity;

    TabScreenLightHandler(BaseTabActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void handleMessage(Message msg) {
		Logger.info("slHandler:screenlight");
		SavePower.getInstance().refreshScreenLight();
		SavePower.getInstance().applyScreenLight(activity);
	}
}
