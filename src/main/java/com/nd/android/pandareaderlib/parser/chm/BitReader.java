/*
 * Supplies 16-bit little-endian words from a byte array to LzxDecoderBase. The decoder keeps its
 * 32-bit left-aligned bit buffer and bit count in this object's fields.
 */
package com.nd.android.pandareaderlib.parser.chm;

import java.io.IOException;
import java.io.InputStream;

public final class BitReader {

    final byte[] input;

    final int length;

    final InputStream stream;

    public BitReader(byte[] bytes) {
        this.input = bytes;
        stream = null;
        this.pos = 0;
        this.length = bytes.length;
    }

    int pos;

    long bitBuffer = 0;

    int bitCount = 0;

    /**
     * Joins two bytes, low byte first, into an unsigned value. Reading past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int readShort() {
        int c;
        int d;
        try {
            if (input != null) {
                c = input[pos++] & 0xff;
                d = input[pos++] & 0xff;
            } else {
                c = stream.read();
                d = stream.read();
                pos += 2;
            }
            return LzxDecoderBase.toUnsignedShort((d << 8) | c);
        } catch (IOException e) {
            throw new ChmRuntimeException(e);
        }
    }
}
