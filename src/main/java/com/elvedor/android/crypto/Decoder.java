package com.elvedor.android.crypto;

import android.util.Base64;

/**
 * Reads the Base64 (URL-safe) message that a pay page puts in an ndaction:result link.
 */
public class Decoder {
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.URL_SAFE);
	}
}
