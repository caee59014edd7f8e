/*
 * Holds the brightness side of power saving as a lazily created singleton over the private
 * save_power preferences. Brightness is chosen either by time of day (day or night hours,
 * overridden by a low-battery flag) or by a battery level computed in updateLevel, and each path
 * ends in setScreenBrightness, which changes only the given activity's window. It also records,
 * once, the system brightness and Wi-Fi state in a static ModeSet. Many public methods are aliases
 * that forward to one of these paths.
 */
package com.nd.android.pandareader.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BrightnessRegulator;
import com.nd.android.pandareader.setting.ModeSet;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.Calendar;

/**
 * 省电：按时段（日间/夜间）、低电量与电量档位调节屏幕亮度，并记下进入程序前的系统设置以便恢复。
 * 亮度值为0-255。
 */
public final class SavePower {
	/** 阅读设置的省电模式值（ReaderSettings.getPowerMode/getBrightnessMode） */
	public static final int ON = 1;
	/**
	 * These aliases all equal ON and are compared with values kept by ReaderSettings.
	 */
	public static final int SAVE_MODE = ON;
	public static final int MODE_SAVE_POWER = ON;
	public static final int MODE_POWER_SAVING = ON;
	public static int savePowerMode = ON;

	/** 阅读设置的省电状态（ReaderSettings.getPowerState，即省电开关）：BATTERY_LOW为开 */
	public static final int BATTERY_NORMAL = 0;
	public static final int BATTERY_LOW = 1;

	/** 当前时段模式 */
	public static final int MODE_DAY = 0;
	public static final int MODE_NIGHT = 1;
	public static final int MODE_LOW_BATTERY = 2;

	/** 电量档位（亮度面板按0、1、3取各档亮度） */
	public static final int LEVEL_NORMAL = 0;
	public static final int LEVEL_SAVING = 1;
	public static final int LEVEL_EXTREME_SAVING = 3;

	/** 界面Handler的消息 */
	public static final int MSG_START = 1;
	public static final int MSG_SCREEN_LIGHT = 2;
	public static final int MSG_REFRESH = 3;

	/**
	 * Name of the private SharedPreferences file; each getter below falls back to its own default
	 * when its key is missing.
	 */
	private static final String PREFS_NAME = "save_power";

	private static SavePower instance = null;

	private static ModeSet systemSet = null;

	private final SharedPreferences preferences;

	/**
	 * Set by onLowBattery and cleared by onBatteryNormal; while it is true, getPowerMode reports
	 * MODE_LOW_BATTERY whatever the hour.
	 */
	private boolean lowBattery = false;

	/**
	 * Battery level from the last updateLevel call; it stays LEVEL_NORMAL until that method has
	 * run.
	 */
	private int level = LEVEL_NORMAL;

	/**
	 * Only stored and returned by this class; -1 means it was never set.
	 */
	private int systemBrightness = -1;

	/**
	 * Cached brightness for the current mode; -1 means not yet computed, so applyScreenLight
	 * computes it on first use.
	 */
	private int screenLight = -1;

	private SavePower(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads cannot each create an instance; it is always built from
	 * ApplicationInit.appContext, not from a caller's context.
	 */
	public static synchronized SavePower getInstance() {
		if (instance == null) {
			instance = new SavePower(ApplicationInit.appContext);
		}
		return instance;
	}

	public static SavePower get() {
		return getInstance();
	}

	public static SavePower getState() {
		return getInstance();
	}

	public int getDayStartHour() {
		// With the defaults, the day window runs from 7:00 up to 19:00.
		return preferences.getInt("dayStartHour", 7);
	}

	public void setDayStartHour(int hour) {
		preferences.edit().putInt("dayStartHour", hour).apply();
	}

	public int getDayEndHour() {
		return preferences.getInt("dayEndHour", 19);
	}

	public void setDayEndHour(int hour) {
		preferences.edit().putInt("dayEndHour", hour).apply();
	}

	public int getNightStartHour() {
		return preferences.getInt("nightStartHour", 19);
	}

	public void setNightStartHour(int hour) {
		preferences.edit().putInt("nightStartHour", hour).apply();
	}

	public int getNightEndHour() {
		return preferences.getInt("nightEndHour", 7);
	}

	public void setNightEndHour(int hour) {
		preferences.edit().putInt("nightEndHour", hour).apply();
	}

	public int getDayBrightness() {
		return preferences.getInt("dayBrightness", 160);
	}

	public void setDayBrightness(int brightness) {
		preferences.edit().putInt("dayBrightness", brightness).apply();
	}

	public int getNightBrightness() {
		return preferences.getInt("nightBrightness", 60);
	}

	public void setNightBrightness(int brightness) {
		preferences.edit().putInt("nightBrightness", brightness).apply();
	}

	public int getLowBatteryBrightness() {
		return preferences.getInt("lowBatteryBrightness", 40);
	}

	public void setLowBatteryBrightness(int brightness) {
		preferences.edit().putInt("lowBatteryBrightness", brightness).apply();
	}

	public int getDefaultBrightness() {
		return preferences.getInt("defaultBrightness", 128);
	}

	/** 设为默认亮度并用到界面 */
	public void setDefaultBrightness(Activity activity, int brightness) {
		preferences.edit().putInt("defaultBrightness", brightness).apply();
		// Unlike the other setters, which only save, this one also applies the value to the window
		// at once.
		setScreenBrightness(activity, brightness);
	}

	public int getNormalBrightness() {
		return preferences.getInt("normalBrightness", 160);
	}

	public void setNormalBrightness(int brightness) {
		preferences.edit().putInt("normalBrightness", brightness).apply();
	}

	public int getSavingBrightness() {
		return preferences.getInt("savingBrightness", 100);
	}

	public void setSavingBrightness(int brightness) {
		preferences.edit().putInt("savingBrightness", brightness).apply();
	}

	public int getExtremeSavingBrightness() {
		return preferences.getInt("extremeSavingBrightness", 40);
	}

	public void setExtremeSavingBrightness(int brightness) {
		preferences.edit().putInt("extremeSavingBrightness", brightness).apply();
	}

	/** 手机的无线网络是否打开（无WifiManager时取上次的设置） */
	public boolean isWirelessConnectEnabled() {
		WifiManager wifi = (WifiManager) ApplicationInit.appContext.getSystemService(Context.WIFI_SERVICE);
		// When there is no Wi-Fi service, it returns the last value passed to
		// setWirelessConnectEnabled, or true if there was none.
		return wifi != null ? wifi.isWifiEnabled() : preferences.getBoolean("wirelessConnect", true);
	}

	/**
	 * 打开或关闭无线网络
	 * @return 系统接受了该操作
	 */
	public boolean setWirelessConnectEnabled(Context context, boolean enabled) {
		// The request is stored before the system call, so it is kept even when that call fails or
		// returns false.
		preferences.edit().putBoolean("wirelessConnect", enabled).apply();
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi != null && wifi.setWifiEnabled(enabled);
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	/** 设置都已即时保存；提交尚未写入的 */
	public void save() {
		preferences.edit().commit();
	}

	/**
	 * 当前时段模式：低电量时为MODE_LOW_BATTERY，否则按日间时段
	 */
	public int getPowerMode() {
		if (lowBattery) {
			return MODE_LOW_BATTERY;
		}
		// Only the day hours decide here; any hour outside them counts as night.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return inRange(hour, getDayStartHour(), getDayEndHour()) ? MODE_DAY : MODE_NIGHT;
	}

	public int getCurrentMode() {
		return getPowerMode();
	}

	private static boolean inRange(int hour, int start, int end) {
		// A window whose start is after its end wraps past midnight: start 22 and end 6 cover
		// 22:00 to 5:59, so hour 3 is in and hour 12 is out; equal start and end match no hour.
		return start <= end ? hour >= start && hour < end : hour >= start || hour < end;
	}

	/** 模式对应的亮度 */
	public int getModeBrightness(int mode) {
		switch (mode) {
		case MODE_NIGHT:
			return getNightBrightness();
		case MODE_LOW_BATTERY:
			return getLowBatteryBrightness();
		default:
			// Any other value, MODE_DAY included, gets the day brightness.
			return getDayBrightness();
		}
	}

	public void applyMode(Activity activity, int mode) {
		setScreenBrightness(activity, getModeBrightness(mode));
	}

	/** 按当前时段模式调亮度 */
	public void applyPowerMode(Activity activity) {
		applyMode(activity, getPowerMode());
	}

	public void refreshScreenLight() {
		screenLight = getModeBrightness(getPowerMode());
	}

	public void applyScreenLight(Activity activity) {
		// After the first computation, screenLight changes only when refreshScreenLight, refresh,
		// onLowBattery or onBatteryNormal runs, so a change of hour alone does not alter it.
		if (screenLight < 0) {
			refreshScreenLight();
		}
		setScreenBrightness(activity, screenLight);
	}

	public void refresh() {
		refreshScreenLight();
		updateLevel();
	}

	public void apply(Activity activity) {
		// When the reader follows the system brightness, -1 hands the window back to the system;
		// otherwise the level from the last updateLevel picks the brightness.
		setScreenBrightness(activity, ReaderSettings.getInstance().isSystemBrightness() ? -1 : getLevelBrightness(level));
	}

	public void onLowBattery() {
		lowBattery = true;
		refreshScreenLight();
	}

	public void onBatteryNormal() {
		lowBattery = false;
		refreshScreenLight();
	}

	public void startLowPowerMode() {
		onLowBattery();
	}

	public void stopLowPowerMode() {
		onBatteryNormal();
	}

	public int getLevel() {
		return level;
	}

	/** 按电池电量定档：50%以上正常，20%以上省电，其余极省电 */
	public void updateLevel() {
		// Registering a null receiver returns the sticky battery broadcast without listening for
		// later changes.
		Intent battery = ApplicationInit.appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// An unknown battery state counts as full, which gives LEVEL_NORMAL.
		int percent = 100;
		if (battery != null) {
			int value = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (value >= 0 && scale > 0) {
				percent = value * 100 / scale;
			}
		}
		// For example, level 45 of scale 100 gives 45%, which is above 20 but not above 50, so
		// LEVEL_SAVING; exactly 50% is also saving and exactly 20% is extreme saving.
		level = percent > 50 ? LEVEL_NORMAL : percent > 20 ? LEVEL_SAVING : LEVEL_EXTREME_SAVING;
	}

	public int getLevelBrightness(int level) {
		switch (level) {
		case LEVEL_SAVING:
			return getSavingBrightness();
		case LEVEL_EXTREME_SAVING:
			return getExtremeSavingBrightness();
		default:
			return getNormalBrightness();
		}
	}

	public void applyLevel(Activity activity, int level) {
		setScreenBrightness(activity, getLevelBrightness(level));
	}

	public void applySavePower() {
		updateLevel();
	}

	public void setSystemBrightness(int brightness) {
		systemBrightness = brightness;
	}

	public int getSystemBrightness() {
		return systemBrightness;
	}

	/** 按当前电量档位调亮度 */
	public static void applyBrightness(Activity activity) {
		SavePower savePower = getInstance();
		// Uses the level from the last updateLevel call and does not read the battery itself.
		setScreenBrightness(activity, savePower.getLevelBrightness(savePower.getLevel()));
	}

	public static void applyBrightness(Activity activity, int brightness) {
		setScreenBrightness(activity, brightness);
	}

	public static void applySavedBrightness(Activity activity) {
		applyBrightness(activity);
	}

	public static void setBrightness(Activity activity, int brightness) {
		setScreenBrightness(activity, brightness);
	}

	/**
	 * 只改本界面窗口的亮度；小于0时跟随系统
	 */
	public static void setScreenBrightness(Activity activity, int brightness) {
		// Any negative value is normalised to -1 before it is passed on.
		BrightnessRegulator.setWindowBrightnessAdjusted(activity, brightness < 0 ? -1 : brightness);
	}

	public static int getSystemBrightness(Context context) {
		// Reads the global system setting, falling back to 128 when it is missing.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
	}

	/** 记下（第一次）进入程序前的系统设置 */
	public static ModeSet getSystemSet() {
		// Captured only on the first call; later calls return the same object, even after the
		// system settings change, until restoreSystemSet replaces it.
		if (systemSet == null) {
			systemSet = new ModeSet();
			systemSet.setScreenLight(getSystemBrightness(ApplicationInit.appContext));
			try {
				WifiManager wifi = (WifiManager) ApplicationInit.appContext.getSystemService(Context.WIFI_SERVICE);
				systemSet.setWifiEnabled(wifi != null && wifi.isWifiEnabled());
			} catch (Exception e) {
				// If reading Wi-Fi fails, the ModeSet keeps whatever Wi-Fi state it was created
				// with.
				Logger.error(e);
			}
		}
		return systemSet;
	}

	public static ModeSet getSystemSettings() {
		return getSystemSet();
	}

	public static void restoreSystemSet(ModeSet modeSet) {
		// A null argument leaves the recorded settings unchanged.
		if (modeSet != null) {
			systemSet = modeSet;
		}
	}

	/** 离开省电：清除低电量状态 */
	public static void reset() {
		// Clears the low-battery flag and recomputes screenLight; the window brightness changes
		// only when one of the apply methods runs afterwards.
		getInstance().onBatteryNormal();
	}

	/** 界面亮度还给系统 */
	public static void restore(Activity activity) {
		setScreenBrightness(activity, -1);
	}

	public static void resetPowerState(Activity activity) {
		restore(activity);
	}
}
