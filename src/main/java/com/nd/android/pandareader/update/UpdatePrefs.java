/*
 * Static accessors for update flags in the private "setting" shared preferences: the last check
 * time, plus two booleans that read false when unset. Each call looks the preferences up through
 * ApplicationInit.appContext, so that context must be set before any call. Each setter writes with
 * commit(), which is synchronous.
 */
package com.nd.android.pandareader.update;

import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;

public final class UpdatePrefs {
	
	/**
	 * Stores the value in milliseconds under lastCheckTime.
	 */
	public static void setLastCheckTime(long milliseconds) {
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastCheckTime", milliseconds);
		
		editor.commit();
	}
	
	/**
	 * Read by the update detail dialog to preselect check_assist.
	 */
	public static boolean isCheckUpdateAssist() {
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting", 0);
		return prefs.getBoolean("checkUpdateAssist", false);
	}
	
	public static void setCheckUpdateAssist(boolean isCheck) {
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("checkUpdateAssist", isCheck);
		
		editor.commit();
		
	}
	
	/**
	 * Read by the update detail dialog to preselect check_hint.
	 */
	public static boolean isCheckUpdateNoHint() {
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting", 0);
		return prefs.getBoolean("checkUpdateNoHint", false);
	}
	
	public static void setCheckUpdateNoHint(boolean isCheck) {
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("checkUpdateNoHint", isCheck);
		editor.commit();
	}
}
