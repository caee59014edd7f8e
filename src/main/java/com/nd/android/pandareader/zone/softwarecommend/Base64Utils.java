package com.nd.android.pandareader.zone.softwarecommend;

import android.util.Base64;

/**
 * Base64 for the sync documents and the recharge parameters that arrive inside ndaction urls.
 */
public final class Base64Utils {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
