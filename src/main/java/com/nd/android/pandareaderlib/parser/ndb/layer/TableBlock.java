/*
 * Reads a table block: a type byte and a count, then a version triple for type 1 or count start
 * and end pairs for type 2, then a short extra value and a text string. Other types read neither
 * the triple nor the pairs but still read extra and text.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 表格<br>
 * 字段：<br>
 *
 * <pre>
 * Byte TableType;<br>
 * SmallInt TableNum;<br>
 * TableType=1:<br>
 *   SmallInt major;<br>
 *   SmallInt minor;<br>
 *   SmallInt build;<br>
 * TableType=2: TableNum x<br>
 *   SmallInt start;<br>
 *   SmallInt end;<br>
 * SmallInt Extra;<br>
 * String@ Text;<br>
 *
 * </pre>
 */
public final class TableBlock extends Layer {

    protected byte type;

    protected short count;

    protected String text;

    public Version header;

    public List<Range> entries;

    protected short extra;

    @Override
    public final boolean readHeader(final LittleEndianFileReader littleReader, final int decodeKey,
            final boolean skipData) throws IOException {
        type = littleReader.readByte();
        count = littleReader.readShort();
        if (type == 1) {
            header = new Version();
            header.major = littleReader.readShort();
            header.minor = littleReader.readShort();
            header.build = littleReader.readShort();
        } else if (type == 2) {
            // count comes straight from the file; a negative value makes the ArrayList constructor
            // throw IllegalArgumentException.
            entries = new ArrayList<Range>(count);
            for (int index = 0; index < count; index++) {
                final Range r = new Range();
                r.start = littleReader.readShort();
                r.end = littleReader.readShort();
                entries.add(r);
            }
        }
        extra = littleReader.readShort();
        text = readString(littleReader, littleReader.readShort(), decodeKey);
        return true;
    }

    @Override
    public final void skipBody(final LittleEndianFileReader littleReader) throws IOException {
        type = littleReader.readByte();
        count = littleReader.readShort();
        if (type == 1) {
            // Type 1 holds three shorts (6 bytes). Type 2 holds count pairs of shorts at 4 bytes
            // each, so a count of 3 skips 12 bytes.
            littleReader.skipBytes(3 * 2);
        } else if (type == 2) {
            littleReader.skipBytes(count * 4);
        }
        // These are the 2 bytes of extra, followed by the text's short byte length.
        littleReader.skipBytes(2);
        littleReader.skipBytes(littleReader.readShort());
    }

    @Override
    public final void release() {
        super.release();
        entries = null;
        text = null;
    }
}
