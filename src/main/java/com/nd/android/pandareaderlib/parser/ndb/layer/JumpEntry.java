/*
 * Reads a jump link: its box, then a jump type that decides whether a short index (types 1 and 2)
 * or a target string (type 3) follows, then a remark that is skipped. Any other type throws
 * NdbException in both readHeader and skipBody. compareTo orders entries by their position on the
 * page.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.parser.ndb.NdbException;

import java.io.IOException;

/**
 * 跳转链接<br>
 * 字段：<br>
 *
 * <pre>
 * SmallInt X,Y,H,W;
 * Byte JumpType;
 * if(JumpType=1 or JumpType=2)SmallInt JumpIndex;
 * if(JumpType=3)String@ JumpStr;
 * String@ Remark;
 * </pre>
 */
public final class JumpEntry extends PositionedLayer implements Comparable {
    public byte jumpType;

    public short jumpIndex;

    public String anchorText;

    public String jumpTarget;

    @Override
    public final int compareTo(Object o) {
        JumpEntry other = (JumpEntry) o;
        return sortKey() - other.sortKey();
    }

    @Override
    public final boolean readHeader(final LittleEndianFileReader littleReader, final int decodeKey,
            final boolean skipData) throws IOException {
        left = littleReader.readShort();
        top = littleReader.readShort();
        height = littleReader.readShort();
        width = littleReader.readShort();
        jumpType = littleReader.readByte();
        switch (jumpType) {
            case 1:
            case 2:
                jumpIndex = littleReader.readShort();
                break;
            case 3:
                jumpTarget = readString(littleReader, littleReader.readShort(), decodeKey);
                break;
            default:
                throw new NdbException("invalid jump type: " + jumpType);
        }
        // The trailing remark is skipped by its short byte length rather than read.
        littleReader.skipBytes(littleReader.readShort());
        return true;
    }

    @Override
    public final void skipBody(final LittleEndianFileReader littleReader) throws IOException {
        // 8 bytes are the four shorts X, Y, H and W.
        littleReader.skipBytes(8);
        jumpType = littleReader.readByte();
        switch (jumpType) {
            case 1:
            case 2:
                littleReader.skipBytes(2);
                break;
            case 3:
                littleReader.skipBytes(littleReader.readShort());
                break;
            default:
                throw new NdbException("invalid jump type: " + jumpType);
        }
        littleReader.skipBytes(littleReader.readShort());
    }

    @Override
    public final void release() {
        super.release();
        jumpTarget = null;
        anchorText = null;
    }

    private int sortKey() {
        // Puts top in the high 16 bits and adds left. For example, top 2 and left 5 give 131072 +
        // 5 = 131077, so top decides the order and left only breaks ties.
        return (getTop() << 16) + getLeft();
    }

    @Override
    public final String toString() {
        return new StringBuffer().append(super.toString()).append("[").append("jumpIndex=").append(jumpIndex)
                .append(",").append("jumpType=").append(jumpType).append("]").toString();
    }
}
