package com.nd.android.pandareaderlib.util.codec;

import com.nd.android.pandareaderlib.log.crypt.FileCipher;

/**
 * Encodes a book while it is written out of a downloaded archive, so that
 * EncryptedRandomAccessFile reads it back: a file whose path FileCipher marks as encrypted is
 * XOR-masked with the key seeded by its final length; any other file is written as it is.
 */
public final class DataCoder {
	private static boolean encrypted;

	private DataCoder() {
	}

	/** Called before the file at dest is written. */
	public static synchronized void prepare(String dest) {
		encrypted = FileCipher.isEncryptedPath(dest);
	}

	/**
	 * @param size the final length of the file
	 * @param position the position in the file of buffer[offset]
	 */
	public static synchronized void process(long size, byte[] buffer, int offset, int count, int position) {
		if (encrypted) {
			FileCipher.decrypt((int) (size % 8L), buffer, offset, count, position);
		}
	}
}
