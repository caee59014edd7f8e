package com.nd.netprotocol.netreader;

import com.nd.netprotocol.BaseNdData;

import java.nio.charset.Charset;
import java.util.ArrayDeque;

/**
 * Reads the binary NdData answers of the server. Numbers are little-endian; a string is an int
 * byte count (negative for null) followed by its UTF-8 bytes; a record is an int byte count
 * followed by its fields. The answer starts with a head: the result code and its message.
 */
public class NetReader {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] data;

    private int position;

    /** End positions of the records that are open, innermost on top. */
    private final ArrayDeque<Integer> recordEnds = new ArrayDeque<Integer>();

    private int result = BaseNdData.RESULT_SEVER_RESPONSE_ERROR;

    private String errorMsg;

    public NetReader(byte[] data) {
        this.data = data != null ? data : new byte[0];
    }

    /**
     * Reads the head. True only when the head is whole and its result code is the success code.
     */
    public boolean headCheck() {
        position = 0;
        recordEnds.clear();
        if (data.length < 8) {
            result = BaseNdData.RESULT_SEVER_RESPONSE_ERROR;
            return false;
        }
        result = readInt();
        errorMsg = readString();
        return result == BaseNdData.RESULT_SUCCSSED;
    }

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int readInt() {
        if (!available(4)) {
            position = limit();
            return 0;
        }
        int value = (data[position] & 0xff) | (data[position + 1] & 0xff) << 8
                | (data[position + 2] & 0xff) << 16 | (data[position + 3] & 0xff) << 24;
        position += 4;
        return value;
    }

    public long readInt64() {
        if (!available(8)) {
            position = limit();
            return 0;
        }
        long low = readInt() & 0xffffffffL;
        long high = readInt() & 0xffffffffL;
        return high << 32 | low;
    }

    public String readString() {
        int length = readInt();
        if (length < 0) {
            return null;
        }
        if (!available(length)) {
            position = limit();
            return null;
        }
        String value = new String(data, position, length, UTF8);
        position += length;
        return value;
    }

    /** Opens a record; the fields read until recordEnd stay inside it. */
    public void recordBegin() {
        int length = readInt();
        int end = Math.min(limit(), position + Math.max(length, 0));
        recordEnds.push(end);
    }

    /** Closes the innermost record and skips what was not read of it. */
    public void recordEnd() {
        if (!recordEnds.isEmpty()) {
            position = recordEnds.pop();
        }
    }

    private int limit() {
        return recordEnds.isEmpty() ? data.length : recordEnds.peek();
    }

    private boolean available(int count) {
        return position + count <= limit();
    }
}
