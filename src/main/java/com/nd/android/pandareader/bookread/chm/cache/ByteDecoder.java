/*
 * Contract for deriving a string from a byte array; implementations decide its meaning.
 */
package com.nd.android.pandareader.bookread.chm.cache;

public interface ByteDecoder {
	public String decode(byte[] sBytes);
}
