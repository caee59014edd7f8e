package com.elvedor.android.net.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Reads a pay server reply (big-endian): int action id, int application id, int result code (0
 * success), string error message, byte flag, int data length, then the data. A string is an int
 * byte count and UTF-8 bytes; an object is an int byte count and its fields, so endObject skips
 * fields a reader does not know. Reads past the end give 0 or ""; a reply too short to hold its
 * result code is a failure.
 */
public class ResponseReader {
    private final byte[] data;
    private int position = 0;
    private final ArrayList<ByteRange> objects = new ArrayList<ByteRange>();

    private int actionId;
    private int applicationId;
    private int resultCode = -1;
    private String errorMsg = "";
    private boolean flagged;
    private int dataLength;

    public ResponseReader(byte[] data) {
        this.data = data == null ? new byte[0] : data;
        actionId = readInt();
        applicationId = readInt();
        resultCode = this.data.length < 12 ? -1 : readInt();
        errorMsg = readString();
        flagged = position < this.data.length && this.data[position++] == 1;
        dataLength = readInt();
    }

    public boolean hasResponseData() {
        return dataLength > 0 && position < data.length;
    }

    public int getActionID() {
        return actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public boolean getResult() {
        return resultCode == 0;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isFlagged() {
        return flagged;
    }

    private long readBytes(int count) {
        if (position + count > data.length) {
            position = data.length;
            return 0;
        }
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | (data[position++] & 0xff);
        }
        return value;
    }

    public int readInt() {
        return (int) readBytes(4);
    }

    public long readLong() {
        return readBytes(8);
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public String readString() {
        int length = readInt();
        if (length <= 0 || position + length > data.length) {
            return "";
        }
        try {
            return new String(data, position, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        } finally {
            position += length;
        }
    }

    public void beginObject() {
        int length = readInt();
        objects.add(new ByteRange(this, position, Math.max(length, 0)));
    }

    public void endObject() {
        if (!objects.isEmpty()) {
            int end = objects.remove(objects.size() - 1).getEnd();
            position = Math.min(end, data.length);
        }
    }
}
