/*
 * Reads device identifiers from system services reached through ContextUtil's context, and returns
 * an empty string where an identifier is null. The IMEI, IMSI and MAC reads also return an empty
 * string when the call throws, for example when the app lacks the needed permission.
 * getCarrierType maps the SIM operator code to a carrier number.
 */
package com.elvedor.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * What the pay server is told about the device, and which carrier its SIM belongs to.
 */
public class DeviceInfo {

	private static TelephonyManager telephony() {
		return (TelephonyManager) ContextUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getDeviceId() {
		String id = Settings.Secure.getString(ContextUtil.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null, so callers always get a string.
		return id == null ? "" : id;
	}

	public static String getImei() {
		try {
			String imei = telephony().getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi() {
		try {
			String imsi = telephony().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) ContextUtil.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 0 China Mobile, 1 China Unicom, 2 China Telecom, -1 no SIM or another carrier.
	 */
	public static int getCarrierType() {
		// Unlike the identifier reads, this call has no try around it, so an exception from the
		// telephony service reaches the caller.
		String operator = telephony().getSimOperator();
		if (operator == null)
			return -1;
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
			return 0;
		if (operator.equals("46001"))
			return 1;
		if (operator.equals("46003"))
			return 2;
		return -1;
	}
}
