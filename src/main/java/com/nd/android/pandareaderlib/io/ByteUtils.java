/*
 * Small byte helpers that decode little-endian UTF-16 into a String, split an int into big-endian
 * bytes, and turn an int into an opaque colour taken from its low three bytes.
 */
package com.nd.android.pandareaderlib.io;

import android.graphics.Color;

public final class ByteUtils
{
    // decodes little-endian UTF-16 bytes; odd or empty input gives ""
    public static String bytesToString(byte[] bytes)
    {
        String str;
        if (bytes == null)
        {
            str = "";
        }
        else
        {
            int length = bytes.length;
            if ((length != 0) && (bytes.length % 2 == 0))
            {
                StringBuffer buffer = new StringBuffer(length / 2);
                int index = 0;
                while (index < length)
                {
                    // The low byte comes first, so bytes {0x41, 0x00} become char 0x0041; masking
                    // with 0xFF stops negative bytes from sign-extending.
                    buffer.append((char)((0xFF & bytes[index]) | (0xFF & bytes[(index + 1)]) << 8));
                    index += 2;
                }
                str = buffer.toString();
            }
            else
            {
                str = "";
            }
        }
        return str;
    }

    /**
     * Big-endian order: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
     */
    public static byte[] toBytes(int value)
    {
        byte[] bytes = new byte[4];
        bytes[0] = ((byte)(0xFF & value >> 24));
        bytes[1] = ((byte)(0xFF & value >> 16));
        bytes[2] = ((byte)(0xFF & value >> 8));
        bytes[3] = ((byte)(value & 0xFF));
        return bytes;
    }

    public static int toColor(int value)
    {
        byte[] bytes = toBytes(value);
        // The top byte is dropped and alpha is always 255; for example, 0x80FF8800 gives argb(255,
        // 0xFF, 0x88, 0x00).
        return Color.argb(255, 0xFF & bytes[1], 0xFF & bytes[2], 0xFF & bytes[3]);
    }
}
