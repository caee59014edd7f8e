/*
 * Reads little-endian numbers and raw bytes from a file opened read-only. Instances come only from
 * open, which returns null for a missing file instead of throwing. Position helpers come in
 * throwing and quiet forms. After close the file field is null, so later calls that touch the file
 * throw.
 */
package com.nd.android.pandareaderlib.io;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class LittleEndianFileReader
    implements Closeable
{
    /**
     * Null once close has run.
     */
    private RandomAccessFile file = null;
    private String path;

    private LittleEndianFileReader(String path)
        throws FileNotFoundException
    {
        this.path = path;
        this.file = new RandomAccessFile(path, "r");
    }

    // returns null when the file does not exist
    public static LittleEndianFileReader open(String path)
    {
        LittleEndianFileReader reader = null;
        try
        {
            reader = new LittleEndianFileReader(path);
        }
        catch (FileNotFoundException exception)
        {
        }
        return reader;
    }

    @Override
    public final void close()
        throws IOException
    {
        // Closing twice does nothing more, because the field is cleared after the first close.
        if (this.file != null)
        {
            this.file.close();
            this.file = null;
        }
    }

    public final String getPath()
    {
        return this.path;
    }

    public final long length()
        throws IOException
    {
        return this.file.length();
    }

    public final boolean isAtEnd()
        throws IOException
    {
        // True when the pointer has reached or passed the current file length.
        return this.file.getFilePointer() >= this.file.length();
    }

    public final void seek(long position)
        throws IOException
    {
        this.file.seek(position);
    }

    public final long getPosition()
        throws IOException
    {
        return this.file.getFilePointer();
    }

    // returns -1 when the position cannot be read
    public final long tellPosition()
    {
        long position = -1L;
        try
        {
            position = this.file.getFilePointer();
        }
        catch (IOException exception)
        {
        }
        return position;
    }

    public final void setPosition(long position)
    {
        // Negative positions are ignored and seek failures are swallowed, so the pointer may stay
        // where it was without any signal.
        if (position >= 0L)
            try
            {
                seek(position);
                return;
            }
            catch (IOException exception)
            {
            }
    }

    public final int readBytesUpTo(byte[] buffer, int count)
        throws IOException
    {
        // Reads into the start of buffer and returns how many bytes arrived, or -1 at end of file.
        return this.file.read(buffer, 0, count);
    }

    public final int readBytes(byte[] buffer)
        throws IOException
    {
        return this.file.read(buffer, 0, buffer.length);
    }

    public final int skipBytes(int count)
        throws IOException
    {
        return this.file.skipBytes(count);
    }

    public final int readRawByte()
        throws IOException
    {
        // Returns one unsigned byte from 0 to 255, or -1 at end of file, whereas readByte below
        // throws at end of file.
        return this.file.read();
    }

    public final byte readByte()
        throws IOException
    {
        return this.file.readByte();
    }

    public final short readShort()
        throws IOException
    {
        byte[] bytes = new byte[2];
        this.file.read(bytes);
        // The first byte is the low one, so {0x34, 0x12} gives 0x1234; the short cast keeps bit 15
        // as the sign, so {0x00, 0x80} gives -32768.
        return (short)((0xFF & bytes[0]) | (0xFF & bytes[1]) << 8);
    }

    public final int readInt()
        throws IOException
    {
        byte[] bytes = new byte[4];
        this.file.read(bytes);
        // Low byte first: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
        return (0xFF & bytes[0]) | (0xFF & bytes[1]) << 8 | (0xFF & bytes[2]) << 16 | (0xFF & bytes[3]) << 24;
    }

    public final long readLong()
        throws IOException
    {
        byte[] bytes = new byte[8];
        this.file.read(bytes);
        // bytes[7] is the most significant byte; each of the upper bytes is widened to long before
        // shifting, so shifts of 32 and more do not wrap around.
        return (long)(0xFF & bytes[7]) << 56 | (long)(0xFF & bytes[6]) << 48 | (long)(0xFF & bytes[5]) << 40
                | (long)(0xFF & bytes[4]) << 32 | (long)(0xFF & bytes[3]) << 24 | (long)(0xFF & bytes[2]) << 16
                | (long)(0xFF & bytes[1]) << 8 | (0xFF & bytes[0]);
    }
}
