package com.nd.android.pandareader.bookshelf;

/**
 * Plain holder for a count and a title, with public fields and no behavior.
 */
public final class PageInfo
{
    public int count;

    public String title;
}
