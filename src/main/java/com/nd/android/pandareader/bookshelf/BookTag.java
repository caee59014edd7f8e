package com.nd.android.pandareader.bookshelf;

import android.text.TextUtils;

import java.io.File;

/**
 * Mutable tag shared by a shelf cover and its delete button. It carries the file's index in the
 * adapter's list, the File itself, and an extra string that the adapter sets to empty.
 */
public final class BookTag
{
    private int position;
    private File file;
    private String extra;

    public BookTag(int position, File file, String extra)
    {
        this.position = position;
        this.file = file;
        this.extra = extra;
    }

    public final String getExtra()
    {
        return extra;
    }

    public final void setExtra(String extra)
    {
        this.extra = extra;
    }

    public final boolean hasExtra()
    {
        // True only for a non-null, non-empty extra, since TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(extra);
    }

    public final void setPosition(int position)
    {
        if(position != this.position)
            this.position = position;
    }

    public final int getPosition()
    {
        return position;
    }

    public final void setFile(File file)
    {
        if(this.file != file)
            this.file = file;
    }

    public final File getFile()
    {
        return file;
    }
}
