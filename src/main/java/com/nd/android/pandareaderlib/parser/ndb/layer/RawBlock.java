/*
 * Reads a raw data block: its box, a kind byte and a byte length. It then either skips the body or
 * loads it into a byte array. The body's file offset is kept, so loadContent can seek back later
 * and load it once, until releaseData drops it.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.parser.ndb.NdbException;

import java.io.IOException;

/**
 * 原始数据
 * <p>
 * 字段：<br>
 *
 * <pre>
 * SmallInt X,Y,H,W;
 * Byte Kind;
 * LongInt Length;
 * Byte[Length] body;
 * </pre>
 *
 * </p>
 */

public final class RawBlock extends PositionedLayer {

    /**
     * 数据类型
     */
    private byte kind;

    /**
     * 长度
     */
    private int rawLength;

    private byte[] data;

    @Override
    public final boolean readHeader(final LittleEndianFileReader littleReader, final int decodeKey,
            final boolean skipData) throws IOException {
        left = littleReader.readShort();
        top = littleReader.readShort();
        height = littleReader.readShort();
        width = littleReader.readShort();
        kind = littleReader.readByte();
        rawLength = littleReader.readInt();
        // A negative length is rejected here, before it can reach skipBytes or the array
        // allocation.
        if (rawLength < 0) {
            throw new NdbException("invalid data length: " + rawLength);
        }
        dataOffset = (int) littleReader.getPosition();
        if (skipData) {
            littleReader.skipBytes(rawLength);
            return true;
        } else {
            return loadContent(littleReader);
        }
    }

    @Override
    public final boolean loadContent(final LittleEndianFileReader littleReader) throws IOException {
        if (data == null) {
            littleReader.seek(dataOffset);
            data = new byte[rawLength];
            littleReader.readBytes(data);
        }
        return true;
    }

    @Override
    public final void skipBody(final LittleEndianFileReader littleReader) throws IOException {
        // 3 * 3 = 9 bytes: the four shorts X, Y, H and W (8) plus the kind byte (1). That leaves
        // the 4-byte length next.
        littleReader.skipBytes(3 * 3);
        littleReader.skipBytes(littleReader.readInt());
    }

    @Override
    public final void releaseData() {
        super.releaseData();
        data = null;
    }
}
