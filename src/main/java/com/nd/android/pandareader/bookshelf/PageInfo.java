package com.nd.android.pandareader.bookshelf;

/**
 * Simple holder for a count and a title.
 */
public final class PageInfo
{
    public int count;

    public String title;

    /**
     * Cover type and cover file of a covers-table row, as CoversDbHelper caches them.
     */
    public int type;

    public String coverPath;
}
