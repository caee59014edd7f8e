/*
 * Reads an image block's header fields in file order, clamps the declared size to MAX_WIDTH by
 * MAX_HEIGHT keeping the aspect ratio, and records where the image bytes start. Those bytes are
 * then either skipped or decoded at once. When skipped, getDrawable decodes them on first use and
 * caches the result until releaseData. decodeScaled instead decodes a new bitmap at a requested
 * size and does not cache it.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;

import java.io.IOException;

/**
 * 图片
 * <p>
 * 字段：<br>
 *
 * <pre>
 *
 *       SmallInt left;<br>
 *       SmallInt top;<br>
 *       SmallInt height;<br>
 *       SmallInt width;<br>
 *       SmallInt Attribute;<br>
 *       Byte DataType;<br>
 *       Byte Flag;<br>
 *       LongInt Reserved;<br>
 *       LongInt Extra;<br>
 *       SmallInt Param;<br>
 *       String@ Caption;<br>
 *       LongInt DataLength;<br>
 *       ReadData;<br>
 *
 * </pre>
 *
 * </p>
 */

public class ImageBlock extends PositionedLayer {
    /**
     * Public and not final, so changing it affects the clamping of every image header read
     * afterwards.
     */
    public static int MAX_WIDTH = 640;

    public static int MAX_HEIGHT = 960;

    protected short attribute;

    protected byte dataType;

    protected byte flags;

    protected int reserved;

    public int extra;

    protected short param = -1;

    protected String caption;

    /**
     * Byte length of the encoded image data that follows the header, taken from the DataLength
     * field.
     */
    private int imageOffset;

    /**
     * 图片
     */
    private Drawable drawable;

    /**
     * Starts as the clamped header size and is replaced by the decoded bitmap's size once content
     * loads.
     */
    private short imageWidth;

    private short imageHeight;

    /**
     * 是否透明
     */
    public final boolean isTransparent() {
        return (flags & 0x02) > 0;
    }

    @Override
    public final boolean readHeader(final LittleEndianFileReader littleReader, final int decodeKey,
            final boolean skipData) throws IOException {
        left = littleReader.readShort();
        top = littleReader.readShort();
        height = littleReader.readShort();
        width = littleReader.readShort();
        attribute = littleReader.readShort();
        dataType = littleReader.readByte();
        flags = littleReader.readByte();
        reserved = littleReader.readInt();
        extra = littleReader.readInt();
        param = littleReader.readShort();
        caption = readString(littleReader, littleReader.readShort(), decodeKey);
        imageOffset = littleReader.readInt();
        dataOffset = (int) littleReader.getPosition();

        // Example with the 640 by 960 limits: a 1280 by 960 image gives scaleX 0.5 and scaleY 1.0.
        // The else branch then sets height to 960 * 0.5 = 480, so the result is 640 by 480.
        if (width > ImageBlock.MAX_WIDTH || height > ImageBlock.MAX_HEIGHT) {
            // 按比例缩小到最大尺寸以内
            final short srcWidth = width;
            final short srcHeight = height;
            int maxWidth = ImageBlock.MAX_WIDTH;
            int maxHeight = ImageBlock.MAX_HEIGHT;
            final float scaleX = maxWidth * 1.0F / srcWidth;
            final float scaleY = maxHeight * 1.0F / srcHeight;
            if (scaleX >= scaleY) {
                maxWidth = (int) (srcWidth * scaleY);
            } else {
                maxHeight = (int) (srcHeight * scaleX);
            }
            final int[] d = {maxWidth, maxHeight};
            width = (short) d[0];
            height = (short) d[1];
        }

        imageWidth = width;
        imageHeight = height;

        if (skipData) {
            littleReader.skipBytes(imageOffset);
            return true;
        } else {
            return loadContent(littleReader);
        }
    }

    @Override
    public final boolean loadContent(final LittleEndianFileReader littleReader) {
        // A cached drawable is reused. Otherwise the stream seeks back to dataOffset, so this
        // works wherever the stream was left.
        if (drawable != null) {
            return true;
        }
        try {
            littleReader.seek(dataOffset);
            drawable = readDrawable(littleReader, imageOffset, decodeKey, -1, -1);
            // Assumes the decoded drawable is a BitmapDrawable; a failed cast or any other error
            // is logged and reported as false.
            imageWidth = (short) ((BitmapDrawable) drawable).getBitmap().getWidth();
            imageHeight = (short) ((BitmapDrawable) drawable).getBitmap().getHeight();
            return true;
        } catch (Throwable e) {
            Logger.error(e);
            return false;
        }
    }

    @Override
    public final void skipBody(final LittleEndianFileReader littleReader) throws IOException {
        // The 22 bytes cover left, top, height, width and attribute (10), data type and flag (2),
        // reserved and extra (8), and param (2). The short after them is the caption's byte
        // length.
        littleReader.skipBytes(22);
        littleReader.skipBytes(littleReader.readShort());
        imageOffset = littleReader.readInt();
        littleReader.skipBytes(imageOffset);
    }

    public final Drawable getDrawable() {
        if (drawable == null) {
            try {
                // A block with no reader of its own reads from the shared book's file stream.
                loadData(reader == null ? NdbBook.getInstance().getFileStream() : reader);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return drawable;
    }

    /**
     * 按照指定尺寸解码图片
     *
     * @param reqWidth  要求的宽度
     * @param reqHeight 要求的高度
     * @return 图片
     */
    public final Drawable decodeScaled(final int reqWidth, final int reqHeight) {
        Bitmap b;
        try {
            (reader == null ? NdbBook.getInstance().getFileStream() : reader).seek(dataOffset);
            // Each call decodes again at the requested size and leaves the cached drawable
            // untouched; the block keeps no reference to the result.
            b = readBitmap((reader == null ? NdbBook.getInstance().getFileStream() : reader), imageOffset, decodeKey, reqWidth, reqHeight);
            return b != null ? new BitmapDrawable(b) : null;
        } catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }

    @Override
    public final void releaseData() {
        super.releaseData();
        drawable = null;
    }

    @Override
    public final void release() {
        super.release();
        caption = null;
    }

    @Override
    public String toString() {
        return super.toString() + "imageWidth=" + imageWidth + ", imageHeight=" + imageHeight;
    }
}
