/*
 * Exposes an EncryptedRandomAccessFile as both an InputStream and a DataInput, so callers can
 * stream or seek over a file that may be stored encrypted. Every method forwards to the wrapped
 * file. The offset-and-count read goes through the decrypting override. The DataInput reads follow
 * RandomAccessFile's big-endian layout.
 */
package com.nd.android.pandareaderlib.io;

import java.io.DataInput;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class RandomAccessInputStream extends InputStream
    implements DataInput
{
    /**
     * Assigned once in the constructor and closed by close.
     */
    private EncryptedRandomAccessFile file;

    public RandomAccessInputStream(String path)
        throws FileNotFoundException
    {
        // A missing file raises FileNotFoundException here, so no instance exists without an open
        // file.
        this.file = new EncryptedRandomAccessFile(path, "r");
    }

    @Override
    public final int read()
        throws IOException
    {
        // Returns one unsigned byte from 0 to 255, or -1 at end of file.
        return this.file.read();
    }

    @Override
    public final int read(byte[] buffer)
        throws IOException
    {
        return this.file.read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int offset, int count)
        throws IOException
    {
        // This overload reaches EncryptedRandomAccessFile.read(byte[], int, int), which decrypts
        // when the file is encrypted.
        return this.file.read(buffer, offset, count);
    }

    @Override
    public final boolean readBoolean()
        throws IOException
    {
        return this.file.readBoolean();
    }

    @Override
    public final byte readByte()
        throws IOException
    {
        return this.file.readByte();
    }

    @Override
    public final char readChar()
        throws IOException
    {
        return this.file.readChar();
    }

    @Override
    public final double readDouble()
        throws IOException
    {
        return this.file.readDouble();
    }

    @Override
    public final float readFloat()
        throws IOException
    {
        return this.file.readFloat();
    }

    @Override
    public final void readFully(byte[] buffer)
        throws IOException
    {
        // Blocks until the buffer is full, and throws EOFException if the file ends first.
        this.file.readFully(buffer);
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int count)
        throws IOException
    {
        this.file.readFully(buffer, offset, count);
    }

    @Override
    public final int readInt()
        throws IOException
    {
        // Big-endian, unlike LittleEndianFileReader.readInt: bytes {0x12, 0x34, 0x56, 0x78} give
        // 0x12345678.
        return this.file.readInt();
    }

    @Override
    public final String readLine()
        throws IOException
    {
        // Reads bytes up to a line end, one byte per char, so multi-byte text is not decoded;
        // returns null at end of file.
        return this.file.readLine();
    }

    @Override
    public final long readLong()
        throws IOException
    {
        return this.file.readLong();
    }

    @Override
    public final short readShort()
        throws IOException
    {
        return this.file.readShort();
    }

    @Override
    public final String readUTF()
        throws IOException
    {
        // Expects a two-byte length followed by modified UTF-8, as written by DataOutput.writeUTF.
        return this.file.readUTF();
    }

    @Override
    public final int readUnsignedByte()
        throws IOException
    {
        return this.file.readUnsignedByte();
    }

    @Override
    public final int readUnsignedShort()
        throws IOException
    {
        return this.file.readUnsignedShort();
    }

    public final void seekTo(long position)
        throws IOException
    {
        // Sets where the next read starts; seeking past the end is allowed, and later reads then
        // hit end of file.
        this.file.seek(position);
    }

    @Override
    public final int skipBytes(int count)
        throws IOException
    {
        // May skip fewer than count bytes near the end; the return value says how many were
        // skipped.
        return this.file.skipBytes(count);
    }

    public final long length()throws IOException{
        return this.file.length();
    }

    @Override
    public final void close()
        throws IOException
    {
        this.file.close();
    }

}
