package com.nd.android.pandareader.bookshelf;

import android.text.TextUtils;

import java.io.File;

/**
 * Attached to a shelf cell and its delete button: the file's index in the adapter list plus the
 * file itself.
 */
public final class BookTag
{
    private int position;
    private File file;
    private String extra;

    public BookTag(int i, File file1, String s)
    {
        position = i;
        file = file1;
        extra = s;
    }

    public final String getExtra()
    {
        return extra;
    }

    public final void setExtra(String s)
    {
        extra = s;
    }

    /**
     * True only when extra is neither null nor empty.
     */
    public final boolean hasExtra()
    {
        return !TextUtils.isEmpty(extra);
    }

    public final void setPosition(int i)
    {
        if(i != position)
            position = i;
    }

    public final int getPosition()
    {
        return position;
    }

    public final void setFile(File file1)
    {
        if(file != file1)
            file = file1;
    }

    public final File getFile()
    {
        return file;
    }
}
