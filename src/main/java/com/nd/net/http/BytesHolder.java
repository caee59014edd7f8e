package com.nd.net.http;

/**
 * Receives the body of a request that is read into memory.
 */
public class BytesHolder {
	private byte[] bytes;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
