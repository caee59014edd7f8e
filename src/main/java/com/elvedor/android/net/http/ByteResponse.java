package com.elvedor.android.net.http;

/**
 * The body of a reply, once read; null while none was read.
 */
public class ByteResponse {
    private byte[] data = null;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
