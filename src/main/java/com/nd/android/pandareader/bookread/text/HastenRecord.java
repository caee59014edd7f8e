/*
 * Holds one hasten record as public mutable fields, all set together by the constructor.
 */
package com.nd.android.pandareader.bookread.text;

/**
 * 记录条目
 */
public final class HastenRecord
{
    public String title = null;
    public String coverUrl = null;
    public String summary = null;
    public long startTime;
    public int count;
    public long endTime = 0;

    /**
     * Arguments map in order: subject to title, when to startTime, pic to coverUrl, review to
     * summary, times to count, until to endTime.
     */
    public HastenRecord(String subject, long when, String pic, String review, int times, long until)
    {
        title = subject;
        startTime = when;
        coverUrl = pic;
        summary = review;
        count = times;
        endTime = until;
    }
}
