/*
 * Keeps per-book reading records in one SQLite database on the device: chapter bookmarks, each
 * chapter's split state, online book info rows and a hint flag per book. open must run before
 * anything else. Most methods check for a null database and swallow SQL errors, reporting failure
 * as false, -1 or null. getSplitState and queryChapter skip that check and rely on their catch
 * blocks. Writing split state 2 also reaches into book_info_online, and a single inTransaction
 * flag lets renameBookPaths wrap its two updates in one transaction.
 */
package com.nd.android.pandareader.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;

public final class ChapterDatabase
{
  private final String dbName = "myChapterDB";
  /**
   * Null until open succeeds, and it is public, so callers can use the handle directly.
   */
  public SQLiteDatabase database = null;
  private final String chapterTable = "chapter";
  private final String splitStateTable = "chaptersplitstate";
  private final String bookInfoTable = "book_info_online";
  private final String hintTable = "ro_book_is_hint";
  /**
   * Only insertChapter uses this buffer; it is cleared at the start of each call and reused for
   * the next statement.
   */
  private StringBuffer sqlBuffer = new StringBuffer(1024);
  /**
   * Tracks whether this object began a transaction, so begin and end calls pair one-to-one and
   * repeated calls do nothing.
   */
  private boolean inTransaction = false;

  /**
   * Creates the four tables only when they are missing, so reopening keeps existing rows, and
   * forces the version to 0 each time. Returns false when any step throws; database may then hold
   * an open handle even though not every table was created.
   */
  public final synchronized boolean open(Context context)
  {
    boolean flag = false;
    try
    {
      database = context.openOrCreateDatabase(dbName, 0, null);
      database.execSQL("CREATE TABLE IF NOT EXISTS chapter (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,MarkExcursion long,SectOffset int,ChapterName VARCHAR,Percentum int);");
      database.execSQL("CREATE TABLE IF NOT EXISTS chaptersplitstate (AbsoluteFileName VARCHAR,ChapterName VARCHAR,State int,SplitNum int);");
      database.execSQL("CREATE TABLE IF NOT EXISTS book_info_online (AbsoluteFileName VARCHAR,ChapterName VARCHAR,bookid VARCHAR,bookname VARCHAR,chapterindex int);");
      database.execSQL("CREATE TABLE IF NOT EXISTS ro_book_is_hint (AbsoluteFileName VARCHAR,bookid VARCHAR, isHint int, Reserved_1 int, Reserved_2 VARCHAR);");
      database.setVersion(0);
      Logger.info("dbversion=" + database.getVersion());
      flag = true;
    }
    catch (Exception e)
    {
    }
    return flag;
  }

  /**
   * Only the first call starts a transaction; a second call while one is open is ignored rather
   * than nested.
   */
  public final void beginTransaction()
  {
    if ((database != null) && (!inTransaction))
    {
      database.beginTransaction();
      inTransaction = true;
    }
  }

  /**
   * Under Android's SQLiteDatabase rules this commits if setTransactionSuccessful ran since the
   * begin, and rolls back otherwise.
   */
  public final void endTransaction()
  {
    if ((database != null) && (inTransaction))
    {
      database.endTransaction();
      inTransaction = false;
    }
  }

  /**
   * Has no effect outside a transaction begun through beginTransaction.
   */
  public final void setTransactionSuccessful()
  {
    if ((database != null) && (inTransaction))
      database.setTransactionSuccessful();
  }

  /**
   * Sets isHint to 1 on rows matching both path and book id. When no row matches, nothing changes
   * and the method still returns true.
   */
  public final boolean setHint(String filePath, String bookId)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        database.execSQL("update ro_book_is_hint set isHint=1 where AbsoluteFileName='" + SqlEscape.escape(filePath) + "' and bookId=?;", new Object[] { bookId });
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * Each call inserts a new row, so repeating it for one book gives duplicate rows. The text '1'
   * is stored as 1 through the int column's SQLite type affinity.
   */
  public final boolean addHint(String filePath, String bookId)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        database.execSQL("insert into ro_book_is_hint(AbsoluteFileName,bookId,isHint)values('" + SqlEscape.escape(filePath) + "',?,'1');", new Object[] { bookId });
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * Matches only rows with isHint=1 and reads column 2 (isHint) of the first. The result is 1 when
   * such a row exists and -1 otherwise, including when the database is closed or the query fails.
   */
  public final int getHintValue(String bookId)
  {
    Cursor cursor = null;
    int hint = -1;
    if (database != null)
    {
      try
      {
        cursor = database.rawQuery("select * from ro_book_is_hint where isHint=1 and bookId=?;", new String[] { bookId });
        if ((cursor != null) && (cursor.getCount() > 0))
        {
          cursor.moveToFirst();
          hint = cursor.getInt(2);
        }
      }
      catch (Exception e)
      {
      }
      finally
      {
        if ((cursor != null) && (!cursor.isClosed()))
          cursor.close();
      }
    }
    return hint;
  }

  /**
   * Returns true even when no row matched, because an UPDATE that touches zero rows does not
   * throw.
   */
  public final boolean updateSplitState(String filePath, String chapterName, int state, int splitNum)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        database.execSQL("update chaptersplitstate set State=" + state + " where AbsoluteFileName='" + SqlEscape.escape(filePath) + "' and ChapterName='" + SqlEscape.escape(chapterName) + "';");
        // SplitNum is written only for state 1; other states keep the stored count.
        if (state == 1)
          database.execSQL("update chaptersplitstate set SplitNum=" + splitNum + " where AbsoluteFileName='" + SqlEscape.escape(filePath) + "' and ChapterName='" + SqlEscape.escape(chapterName) + "';");
        if (state == 2)
        {
          // state 2: drop the online book info row when its chapter index is -1
          Cursor cursor = null;
          try
          {
            cursor = queryBookInfo(filePath, chapterName);
            if ((cursor != null) && (cursor.getCount() > 0))
            {
              cursor.moveToFirst();
              // Column 4 is chapterindex in book_info_online's column order.
              if (cursor.getInt(4) == -1)
                deleteBookInfo(filePath, chapterName);
            }
          }
          catch (Exception e)
          {
            // Errors in this cleanup are logged and do not change the result, which still becomes
            // true.
            Logger.error(e);
          }
          finally
          {
            if ((cursor != null) && (!cursor.isClosed()))
              cursor.close();
          }
        }
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * Reads column 2 (State) of the first matching row, or returns -1 when no row exists;
   * saveSplitState uses that -1 to decide whether to insert. With no open database the call fails
   * inside the try and also yields -1.
   */
  public final int getSplitState(String filePath, String chapterName)
  {
    Cursor cursor = null;
    int state = -1;
    try
    {
      cursor = database.rawQuery("select * from chaptersplitstate where AbsoluteFileName='" + SqlEscape.escape(filePath) + "' and ChapterName='" + SqlEscape.escape(chapterName) + "';", null);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();
        state = cursor.getInt(2);
      }
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return state;
  }

  /**
   * Adds a row without checking for an existing one and leaves SplitNum empty. For state 2 it runs
   * the same book-info cleanup as updateSplitState, but an error there makes this method return
   * false after the insert has already happened.
   */
  public final boolean insertSplitState(String filePath, String chapterName, int state)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        database.execSQL("insert into chaptersplitstate(AbsoluteFileName,ChapterName,State)values('" + SqlEscape.escape(filePath) + "','" + SqlEscape.escape(chapterName) + "','" + state + "');");
        if (state == 2)
        {
          Cursor cursor = queryBookInfo(filePath, chapterName);
          if ((cursor != null) && (cursor.getCount() > 0))
          {
            cursor.moveToFirst();
            // The cursor is closed before the row is deleted on this branch, and after the check
            // otherwise.
            if (cursor.getInt(4) == -1)
            {
              cursor.close();
              deleteBookInfo(filePath, chapterName);
            }
          }
          if ((cursor != null) && (!cursor.isClosed()))
            cursor.close();
        }
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * Inlines every value into the SQL text, with strings quoted after SqlEscape.escape and numbers
   * written as literals. SectOffset is always 0, so excursion 120 and percentum 35 appear as
   * ...',120,0,35,'... between the quoted mark and the chapter name.
   */
  public final boolean insertChapter(String filePath, String markPlace, long markExcursion, String chapterName, int percentum)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        sqlBuffer.delete(0, sqlBuffer.length());
        sqlBuffer.append("insert into ");
        sqlBuffer.append("chapter");
        sqlBuffer.append("(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName)");
        sqlBuffer.append("values('");
        sqlBuffer.append(SqlEscape.escape(filePath));
        sqlBuffer.append("','");
        sqlBuffer.append(SqlEscape.escape(markPlace));
        sqlBuffer.append("',");
        sqlBuffer.append(markExcursion);
        sqlBuffer.append(",");
        sqlBuffer.append(0);
        sqlBuffer.append(",");
        sqlBuffer.append(percentum);
        sqlBuffer.append(",'");
        sqlBuffer.append(SqlEscape.escape(chapterName));
        sqlBuffer.append("');");
        database.execSQL(sqlBuffer.toString());
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * Runs the same statement as clearChapters; both remove every chapter row for the path.
   */
  public final boolean deleteChapters(String filePath)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        database.execSQL("delete  from chapter where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * After this, getSplitState returns -1 for every chapter of the path, so the next saveSplitState
   * inserts fresh rows.
   */
  public final boolean deleteSplitStates(String filePath)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        database.execSQL("delete  from chaptersplitstate where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  public final boolean clearChapters(String filePath)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        database.execSQL("delete  from chapter where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * database stays non-null after closing, so later calls pass their null checks and then fail
   * inside their try blocks.
   */
  public final void close()
  {
    if ((database != null) && (database.isOpen()))
    {
      try
      {
        database.close();
      }
      catch (Exception e)
      {
        Logger.error(e);
      }
    }
  }

  /**
   * Returns an open cursor the caller must close, or null when the database is missing or the
   * query throws. A null chapterName matches every chapter of the file.
   */
  public final Cursor queryChapters(String filePath, String chapterName)
  {
    Cursor cursor = null;
    if (database != null)
    {
      try
      {
        String sql = "select * from chapter where AbsoluteFileName='" + SqlEscape.escape(filePath) + "'";
        if (chapterName != null)
          sql = sql + "and ChapterName='" + SqlEscape.escape(chapterName) + "'";
        cursor = database.rawQuery(sql, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return cursor;
  }

  /**
   * bookId and bookName are bound as parameters, while chapterIndex is inlined as a number. A
   * chapterIndex of -1 is the value the split-state methods look for when removing rows at state
   * 2.
   */
  public final boolean insertBookInfo(String filePath, String bookId, String bookName, int chapterIndex)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        database.execSQL("insert into book_info_online(AbsoluteFileName,ChapterName,bookid,bookname,chapterindex)values('" + SqlEscape.escape(filePath) + "','" + SqlEscape.escape(null) + "',?,?," + chapterIndex + ");", new Object[] { bookId, bookName });
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * Works like queryChapters but on book_info_online; each caller here closes the returned cursor
   * itself.
   */
  private Cursor queryBookInfo(String filePath, String chapterName)
  {
    Cursor cursor = null;
    if (database != null)
    {
      try
      {
        String sql = "select * from book_info_online where AbsoluteFileName='" + SqlEscape.escape(filePath) + "'";
        if (chapterName != null)
          sql = sql + "and ChapterName='" + SqlEscape.escape(chapterName) + "'";
        cursor = database.rawQuery(sql, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return cursor;
  }

  /**
   * With a null chapterName, every book info row of the file is removed.
   */
  public final boolean deleteBookInfo(String filePath, String chapterName)
  {
    boolean flag = false;
    if (database != null)
    {
      try
      {
        if (chapterName != null)
          database.execSQL("delete  from book_info_online where AbsoluteFileName='" + SqlEscape.escape(filePath) + "' and ChapterName='" + SqlEscape.escape(chapterName) + "';");
        else
          database.execSQL("delete  from book_info_online where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
        flag = true;
      }
      catch (Exception e)
      {
      }
    }
    return flag;
  }

  /**
   * Moves the stored path of one book (singleFile) or of every file under a folder in chapter and
   * chaptersplitstate; book_info_online and ro_book_is_hint are left as they are. Opens the
   * database through the application context when it is not already open.
   */
  public final boolean renameBookPaths(String oldPath, String newPath, boolean singleFile)
  {
    boolean flag = false;
    // the database is closed again at the end only if this call opened it
    boolean openedHere;
    if ((database != null) && (database.isOpen()))
    {
      openedHere = false;
    }
    else
    {
      open(ApplicationInit.appContext);
      openedHere = true;
    }
    if (database != null)
    {
      // Precondition: both paths contain '/'. Otherwise substring throws here, outside the try
      // block.
      int i = oldPath.lastIndexOf('/');
      int j = newPath.lastIndexOf('/');
      oldPath.substring(0, i);
      String newParent = newPath.substring(0, j);
      try
      {
        // Both updates run in one transaction, so a failure in the second rolls back the first.
        beginTransaction();
        String chapterSql;
        String splitStateSql;
        if (singleFile)
        {
          chapterSql = "update chapter set AbsoluteFileName=?where AbsoluteFileName =?";
          database.execSQL(chapterSql, new Object[] { newPath, oldPath });
          splitStateSql = "update chaptersplitstate set AbsoluteFileName=?where AbsoluteFileName =?";
          database.execSQL(splitStateSql, new Object[] { newPath, oldPath });
        }
        else
        {
          // Each path under oldPath (a folder's, with its closing '/') keeps its tail from
          // character oldPath.length() on, counted from 1 by SQLite's substr, so the tail starts
          // with that '/'. With oldPath "/a/old/" (length 7) and newPath "/a/new/", "/a/old/x.txt"
          // becomes newParent "/a/new" + "/x.txt".
          chapterSql = "update chapter set AbsoluteFileName=?||substr(AbsoluteFileName, " + oldPath.length() + ", length(AbsoluteFileName))  where AbsoluteFileName like ?";
          // LIKE with oldPath plus '%' selects every row whose path starts with oldPath.
          database.execSQL(chapterSql, new Object[] { newParent, oldPath + "%" });
          splitStateSql = "update chaptersplitstate set AbsoluteFileName=?||substr(AbsoluteFileName, " + oldPath.length() + ", length(AbsoluteFileName)) where AbsoluteFileName like ?";
          database.execSQL(splitStateSql, new Object[] { newParent, oldPath + "%" });
        }
        setTransactionSuccessful();
        flag = true;
      }
      catch (Exception e)
      {
        Logger.error(e);
      }
      finally
      {
        // Runs even after an error, and rolls back unless setTransactionSuccessful was reached.
        endTransaction();
        if (openedHere)
          database.close();
      }
    }
    return flag;
  }

  /**
   * The stored online chapter row of a book's chapter, or null when the query fails.
   */
  public final Cursor queryChapter(String bookId, int chapterIndex)
  {
    try
    {
      // chapterIndex is bound as text, and SQLite converts it to a number to compare with the int
      // column. The caller closes the returned cursor.
      return database.rawQuery("select * from book_info_online where bookid=? and chapterindex=?;", new String[] { bookId, String.valueOf(chapterIndex) });
    }
    catch (Exception e)
    {
      Logger.error(e);
      return null;
    }
  }

  /**
   * Uses the application-wide context, so it can be called where no Context is at hand.
   */
  public final boolean openDatabase()
  {
    return open(ApplicationInit.appContext);
  }

  public final void closeDatabase()
  {
    close();
  }

  /**
   * Records a chapter's split state, adding its row first when the chapter has none.
   */
  public final boolean saveSplitState(String filePath, String chapterName, int state, int splitNum)
  {
    // A failed insert stops here. Otherwise updateSplitState runs even right after an insert,
    // which is how SplitNum gets set for state 1, since insertSplitState leaves it empty.
    if (getSplitState(filePath, chapterName) == -1 && !insertSplitState(filePath, chapterName, state))
    {
      return false;
    }
    return updateSplitState(filePath, chapterName, state, splitNum);
  }

}
