package com.elvedor.android.crypto;

import java.security.MessageDigest;

/**
 * MD5 of a text, in lower-case hex; used to sign requests.
 */
public class StringHasher {
	public String hash(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return CryptoUtil.bytesToHex(digest.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
