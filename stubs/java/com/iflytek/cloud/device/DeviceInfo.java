/*
 * Stand-in for the iFlytek MSC SDK's device info (SDK core not in this tree): the device and
 * system the SDK reports, as "model,release".
 */
package com.iflytek.cloud.device;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

	public static String getInfo(Context context) {
		return Build.MODEL + "," + Build.VERSION.RELEASE;
	}
}
