/*
 * Contract for a positioned reader over a text file. It reports path, length, capacity, position
 * and total, reads a string, a line or an index, and can reset or seek.
 */
package com.nd.android.pandareaderlib.io;

import java.io.IOException;

public abstract interface SeekableFile
{
    public abstract long getCapacity();

    public abstract long getLength()
        throws IOException;

    public abstract String getPath();

    public abstract long getPosition();

    public abstract long getTotal();

    public abstract long readIndex()
        throws IOException;

    public abstract StringBuffer readLineBuffer()
        throws IOException;

    public abstract String readString()
        throws IOException;

    public abstract void reset();

    public abstract void seek(long position, boolean flag)
        throws IOException;
}
