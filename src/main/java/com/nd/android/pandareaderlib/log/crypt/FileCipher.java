package com.nd.android.pandareaderlib.log.crypt;

import java.io.File;

/**
 * Encrypted online chapters (".NDE" files next to the chapter's ".txt") are read through
 * EncryptedRandomAccessFile. Each byte is XORed with a mask made from the file's key (0-7) and the
 * byte's position in the file, so any part of the file can be read without reading what comes
 * before it. The same transform encrypts and decrypts.
 */
public final class FileCipher {
	private static final String ENCRYPTED_SUFFIX = ".NDE";

	private FileCipher() {
	}

	public static boolean isEncryptedPath(String path) {
		return path != null && path.toUpperCase().endsWith(ENCRYPTED_SUFFIX);
	}

	/** Chapter files seed the key with the file length alone. */
	public static boolean isLengthSeeded(File file) {
		return isEncryptedPath(file.getName());
	}

	/** An empty or missing file has nothing to decrypt: -1. */
	public static int resolveKey(File file, int key) {
		return file.exists() && file.length() > 0 ? key : -1;
	}

	/**
	 * @param position the position in the file of buffer[offset]
	 */
	public static void decrypt(int key, byte[] buffer, int offset, int count, int position) {
		for (int i = 0; i < count; i++) {
			buffer[offset + i] ^= mask(key, position + i);
		}
	}

	private static byte mask(int key, int position) {
		return (byte) ((position * 13 + key * 37 + 0x5A) & 0xFF);
	}
}
