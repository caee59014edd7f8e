package com.nd.android.smartupdate.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device facts the update server is told: the Android version, the IMEI and the IMSI (empty
 * where the phone does not give them).
 */
public final class SystemInfoUtil {
	private SystemInfoUtil() {
	}

	public static String getSdkVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId(Context context) {
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getSubscriberId(Context context) {
		try {
			String id = telephony(context).getSubscriberId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
