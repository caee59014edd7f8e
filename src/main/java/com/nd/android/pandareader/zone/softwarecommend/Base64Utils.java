package com.nd.android.pandareader.zone.softwarecommend;

import android.util.Base64;

/**
 * Base64 of the sync documents and the recharge parameters (standard alphabet, no line breaks).
 */
public final class Base64Utils {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
