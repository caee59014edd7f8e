/*
 * Static access to two screen settings. The keep-screen-on value is an int in the app's "setting"
 * preferences, and the screen-off timeout is written to the system settings.
 */
package com.nd.android.pandareader.setting.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.nd.android.pandareader.ApplicationInit;

public final class ScreenPowerSettings {
	public static int getKeepScreenOn() {
		// Mode 0 opens the file privately. If the value was never stored, 1 is returned.
		SharedPreferences prefs = ApplicationInit.appContext
				.getSharedPreferences("setting", 0);
		return prefs.getInt("keep_screen_on", 1);
	}

	public static void setKeepScreenOn(int keepScreenOn) {
		SharedPreferences prefs = ApplicationInit.appContext
				.getSharedPreferences("setting", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("keep_screen_on", keepScreenOn);
		// commit writes synchronously, so a following getKeepScreenOn sees the new value.
		editor.commit();
	}

	public static void setScreenOffTimeout(Context context, int timeout) {
		// This writes the device-wide system setting, which Android allows only when the app holds
		// permission to write system settings.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}
}
