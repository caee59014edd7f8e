/*
 * Static helpers for the pay screens, all reading the application context held by ContextUtil, so
 * ContextUtil.init must have run before any of them is called. Preferences live in one private
 * store named by PREFERENCES_NAME and are written with commit, which writes before it returns. A
 * payment ends by opening PayResultActivity with a success flag and a message.
 */
package com.elvedor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvedor.android.app.PayResultActivity;

/**
 * Small helpers of the pay screens: the network state, the remembered choices, and the result
 * screen that ends a payment.
 */
public class ActionLauncher {
	private static final String PREFERENCES_NAME = "i91pay";

	public static boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) ContextUtil.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dipToPx(float dip) {
		float density = ContextUtil.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
		return (int) (dip * density + 0.5f);
	}

	private static SharedPreferences preferences() {
		return ContextUtil.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreference(String key) {
		// Unset keys read as the empty string, just as readInt gives 0 for an unset key.
		return preferences().getString(key, "");
	}

	public static void savePreference(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public static int readInt(String key) {
		return preferences().getInt(key, 0);
	}

	public static void saveIntPreference(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// An unknown package makes getPackageInfo throw NameNotFoundException, which becomes
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void handleSuccess(String message, Activity activity) {
		showPayResult(true, message, activity);
	}

	public static void handleFailure(String message, Activity activity) {
		showPayResult(false, message, activity);
	}

	private static void showPayResult(boolean success, String message, Activity activity) {
		Intent intent = new Intent(activity, PayResultActivity.class);
		intent.putExtra("bSuccess", success);
		intent.putExtra("payResultMsg", message);
		// The passing activity gets the result screen's answer in onActivityResult under request
		// code 1000.
		activity.startActivityForResult(intent, 1000);
	}
}
