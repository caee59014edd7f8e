/*
 * Reads a text block header in file order and keeps the file offset of its deflate-compressed
 * body. The body is inflated either at once or on the first getText call, turned into a string
 * with carriage returns removed, and cached until releaseData. Flag bits decide visibility, link
 * and block behaviour, and whether newlines become <br/> tags.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import com.nd.android.pandareaderlib.io.ByteUtils;
import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.NdbException;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 文本块
 * <p>
 * 字段：<br>
 *
 * <pre>
 *       SmallInt X,Y,H,W;
 *       SmallInt W2;
 *       Byte type;
 *       Byte Flag;
 *       String@ Name;
 *       Byte Align;
 *       Byte Layout;
 *       LongInt OffsetX,OffsetY;
 *       SmallInt Index;
 *       String@ Title;
 *       LongInt CompressLength;
 *       LongInt RawDataLength;
 *       Byte[CompressLength] DataBuffer;
 * </pre>
 *
 * </p>
 */
public final class TextBlock extends PositionedLayer {
    public int offsetX;

    public int offsetY;

    public byte align;

    protected byte layout;

    /**
     * 类型
     */
    protected byte type;

    protected byte flags;

    protected String altText;

    protected short width3;

    protected short zIndex = -1;

    protected String title;

    /**
     * 文本内容
     */
    private String text;

    private int compressedSize;

    private int rawSize;

    @Override
    public final boolean readHeader(final LittleEndianFileReader littleReader, final int decodeKey,
            final boolean skipData) throws IOException {
        left = littleReader.readShort();
        top = littleReader.readShort();
        height = littleReader.readShort();
        width = littleReader.readShort();
        width3 = littleReader.readShort();
        type = littleReader.readByte();
        flags = littleReader.readByte();
        altText = this.readString(littleReader, littleReader.readShort(), decodeKey);
        align = littleReader.readByte();
        layout = littleReader.readByte();
        offsetX = littleReader.readInt();
        offsetY = littleReader.readInt();
        zIndex = littleReader.readShort();
        title = this.readString(littleReader, littleReader.readShort(), decodeKey);
        // text content
        compressedSize = littleReader.readInt();
        rawSize = littleReader.readInt();
        // loadContent allocates rawSize + 10 bytes, so sizes above Integer.MAX_VALUE - 10 are
        // rejected to keep that sum from overflowing.
        if (compressedSize < 0 || rawSize < 0 || rawSize > Integer.MAX_VALUE - 10) {
            throw new NdbException("invalid text length: " + compressedSize + ", " + rawSize);
        }
        dataOffset = (int) littleReader.getPosition();

        if (skipData) {
            littleReader.skipBytes(compressedSize);
            return true;
        } else {
            return loadContent(littleReader);
        }
    }

    @Override
    public final boolean loadContent(final LittleEndianFileReader littleReader) throws IOException {
        if (text != null) {
            return true;
        }
        // Seeks back to the saved body offset, so this works wherever the shared stream was left.
        littleReader.seek(dataOffset);
        byte[] compressData = new byte[compressedSize];
        littleReader.readBytes(compressData);

        // The output buffer has 10 spare bytes beyond the expected size, and only rawSize bytes
        // are kept. If inflation yields fewer bytes, the rest of the kept array stays zero.
        byte[] b = new byte[rawSize + 10];
        Inflater inflater = new Inflater();
        inflater.setInput(compressData);
        try {
            inflater.inflate(b);
        } catch (DataFormatException e) {
            Logger.error(e);
            // Setting text to an empty string means getText will not try to inflate this block
            // again until releaseData clears it.
            text = "";
            return false;
        } finally {
            // end releases the Inflater's native resources on both the success and the failure
            // path.
            inflater.end();
        }

        byte[] v = new byte[rawSize];
        System.arraycopy(b, 0, v, 0, v.length);

        text = ByteUtils.bytesToString(v).replace("\r", "");
        if (text != null && keepsLineBreaks()) {
            // This runs after carriage returns are stripped, so a CRLF pair becomes a single
            // <br/>.
            text = text.replaceAll("\n", "<br/>"); // 换行符
        }
        return true;
    }

    @Override
    public final void skipBody(final LittleEndianFileReader littleReader) throws IOException {
        // 12 bytes: X, Y, H, W and W2 as shorts (10) plus type and flag (2). The next short is the
        // name's byte length.
        littleReader.skipBytes(3 * 4);
        littleReader.skipBytes(littleReader.readShort());
        // 12 bytes: align and layout (2), OffsetX and OffsetY (8) and Index (2). The title's byte
        // length follows.
        littleReader.skipBytes(3 * 4);
        littleReader.skipBytes(littleReader.readShort());
        // The compressed length is kept, the 4-byte raw length is skipped, and then the compressed
        // bytes are skipped.
        int needSkipBytes = littleReader.readInt();
        littleReader.skipBytes(4);
        littleReader.skipBytes(needSkipBytes);
    }

    @Override
    public final void releaseData() {
        super.releaseData();
        text = null;
    }

    @Override
    public final void release() {
        super.release();
        altText = null;
        title = null;
    }

    /**
     * 得到文本内容
     *
     * @return 文本内容
     */
    public final String getText() {
        if (text == null) {
            try {
                // A block with no reader of its own reads from the shared book's file stream. An
                // I/O error is logged, and null is returned if nothing was loaded.
                this.loadData(reader == null ? NdbBook.getInstance().getFileStream() : reader);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return text;
    }

    /**
     * 是否是可见内容
     *
     * @return 可见
     */
    public final boolean isVisible() {
        return (flags & 0x01) != 0;
    }

    /**
     * 是类似HTML链接
     *
     * @return 是链接
     */
    public final boolean isLink() {
        return (flags & 0x02) != 0;
    }

    /**
     * 是相对独立的块元素
     *
     * @return 块元素
     */
    public final boolean isBlock() {
        return (flags & 0x04) != 0;
    }

    /**
     * 保留换行符
     */
    public final boolean keepsLineBreaks() {
        return (flags & 0x0040) != 0;
    }
}
