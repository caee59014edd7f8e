/*
 * Shared base for SeekableFile text readers. It holds the path, a buffer offset, a list of marks
 * and a TextRandomAccessFile field that starts null. Capacity, length and position are answered
 * from that file.
 */
package com.nd.android.pandareaderlib.io;

import java.io.IOException;
import java.util.LinkedList;

public abstract class ReadableFile
    implements SeekableFile
{
    protected String path = null;
    protected TextRandomAccessFile file = null;
    protected long bufferOffset = 0L;
    /**
     * The constructor creates this list empty.
     */
    protected LinkedList<Long> marks;

    public ReadableFile(String path, long bufferOffset)
    {
        this.path = path;
        this.bufferOffset = bufferOffset;
        this.marks = new LinkedList<>();
    }

    @Override
    public final long getCapacity()
    {
        // Unlike getPosition, this method and getLength need the file field to be set first.
        return this.file.getLastIndex();
    }

    @Override
    public final long getLength()
        throws IOException
    {
        return this.file.length();
    }

    @Override
    public final long getPosition()
    {
        // Reports 0 while no file has been set.
        long position = 0L;
        if (this.file != null)
            position = this.file.getFilePointer();
        return position;
    }
}
