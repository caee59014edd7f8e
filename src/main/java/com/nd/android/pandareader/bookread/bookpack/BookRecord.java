/*
 * Mutable holder for one NdlInfo row. Its public fields are set by the nine-argument constructor,
 * by direct assignment or by NdlInfoStore.fromCursor, and NdlInfoStore.toContentValues reads them
 * back.
 */
package com.nd.android.pandareader.bookread.bookpack;

public final class BookRecord
{
  public String absoluteFileName = null;
  public String bookId = null;
  public String bookName = null;
  public int resType;
  public long latestUpdateTime;
  public String readUrl = null;
  public boolean newUpdate = false;
  public int chapterNum = 0;
  public int newChapterCount = 0;
  public String latestChapter;
  public boolean notifyChapterPush;
  public boolean notifyBookShelf = true;
  public boolean isFull = true;
  public int latestPushChapterIndex;
  public boolean hasPendingSync;

  public BookRecord()
  {
  }

  /**
   * Leaves notifyChapterPush, notifyBookShelf, isFull, latestPushChapterIndex and hasPendingSync
   * at their field defaults: false, true, true, 0 and false.
   */
  public BookRecord(String bookId, String bookName, int resType, long latestUpdateTime, String readUrl, boolean newUpdate, int chapterNum, int newChapterCount, String latestChapter)
  {
    this.absoluteFileName = null;
    this.bookId = bookId;
    this.bookName = bookName;
    this.resType = resType;
    this.latestUpdateTime = latestUpdateTime;
    this.readUrl = readUrl;
    this.newUpdate = newUpdate;
    this.chapterNum = chapterNum;
    this.newChapterCount = newChapterCount;
    this.latestChapter = latestChapter;
  }
}
