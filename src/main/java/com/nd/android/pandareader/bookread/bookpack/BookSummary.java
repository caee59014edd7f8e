/*
 * Serializable bean that carries a book summary in private fields with get/set pairs. Unlike
 * BookRecord, it holds resType and newUpdate as strings, and nothing here converts or checks them.
 */
package com.nd.android.pandareader.bookread.bookpack;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes that value, and earlier serialized forms then fail to
 * deserialize.
 */
public final class BookSummary implements Serializable
{
  private String fileName;
  private String bookId;
  private String bookName;
  private String resType;
  private String newUpdate;
  private String readUrl;
  private String latestChapter;
  private long latestUpdateTime;
  private int chapterNum;

  public final String getFileName()
  {
    return this.fileName;
  }

  public final void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public final String getBookId()
  {
    return this.bookId;
  }

  public final void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public final String getBookName()
  {
    return this.bookName;
  }

  public final void setBookName(String bookName)
  {
    this.bookName = bookName;
  }

  public final String getResType()
  {
    return this.resType;
  }

  public final void setResType(String resType)
  {
    this.resType = resType;
  }

  public final String getNewUpdate()
  {
    return this.newUpdate;
  }

  public final void setNewUpdate(String newUpdate)
  {
    this.newUpdate = newUpdate;
  }

  public final String getReadUrl()
  {
    return this.readUrl;
  }

  public final void setReadUrl(String readUrl)
  {
    this.readUrl = readUrl;
  }

  public final String getLatestChapter()
  {
    return this.latestChapter;
  }

  public final void setLatestChapter(String latestChapter) {
    this.latestChapter = latestChapter;
  }

  /**
   * The value is stored and serialized with the object like every other field.
   */
  public final void setLatestUpdateTime(long latestUpdateTime) {
    this.latestUpdateTime = latestUpdateTime;
  }

  public final int getChapterNum()
  {
    return this.chapterNum;
  }

  public final void setChapterNum(int chapterNum)
  {
    this.chapterNum = chapterNum;
  }
}
