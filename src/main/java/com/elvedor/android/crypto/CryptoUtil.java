package com.elvedor.android.crypto;

import javax.crypto.KeyGenerator;

/**
 * Hex forms of keys and ciphertexts, and session key generation.
 */
public class CryptoUtil {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String bytesToHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return builder.toString();
	}

	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static byte[] generateKey() throws Exception {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		return generator.generateKey().getEncoded();
	}

	public static byte[] encrypt(byte[] data, String key) throws Exception {
		return AesCipher.encrypt(null, data, key.getBytes());
	}
}
