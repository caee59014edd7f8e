package com.nd.android.pandareader.bookshelf;

/**
 * Result of BookCountTask; path holds the session id value passed in by the task.
 */
public final class BookCountResult
{
    public String path;
    public int count;

    public BookCountResult(String s, int i)
    {
        path = s;
        count = i;
    }
}
