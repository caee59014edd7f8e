package com.nd.android.pandareader.bookshelf;

/**
 * Result of BookCountTask; sessionId holds the session id value passed in by the task.
 */
public final class BookCountResult
{
    public String sessionId;
    public int count;

    public BookCountResult(String sessionId, int count)
    {
        this.sessionId = sessionId;
        this.count = count;
    }
}
