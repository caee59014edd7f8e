/*
 * Stores BookRecord rows in the NdlInfo table of the private SQLite database NdlDB and reads them
 * back. open() must run first: it sets the database field that every other method checks, creates
 * the table and migrates its columns by the database user version. Writes flatten a record through
 * toContentValues into update-or-insert paths, and successful writes call
 * AppUtils.markHistoryChanged. Query methods return open cursors. Callers close them with
 * closeCursor and turn rows into records with fromCursor, whose fixed column indices depend on the
 * order in which the migrations added the columns.
 */
package com.nd.android.pandareader.bookread.bookpack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;

public final class NdlInfoStore
{
  /**
   * Null until open() opens the file; each method then returns false, null or 0 instead of
   * touching it.
   */
  public SQLiteDatabase database = null;
  Context context;

  public NdlInfoStore(Context context)
  {
    this.context = context;
  }

  public final boolean open()
  {
    boolean ok = true;
    try
    {
      // Mode 0 is Context.MODE_PRIVATE. If a later statement throws, this field still holds the
      // opened database even though open() returns false.
      this.database = this.context.openOrCreateDatabase("NdlDB", 0, null);
      this.database.execSQL("CREATE TABLE IF NOT EXISTS NdlInfo (AbsoluteFileName VARCHAR, BookId VARCHAR, BookName VARCHAR, ResType int, LatestUpdateTime long, ReadUrl VARCHAR, NewUpdate int DEFAULT 0);");
      
      // upgrade the schema one version at a time
      int version = database.getVersion();
      // A new table has only the original seven columns and reports version 0, so this step adds
      // the chapter counters.
      if (version == 0)
      {
        database.execSQL("alter table NdlInfo add chapternum int");
        database.execSQL("alter table NdlInfo add NewChapterCount int");
        database.setVersion(1);
      }
      
      // The version is read again rather than reusing the local, so a new file moves from 0 to 1
      // to 2 in one call, while a file already at 2 skips both steps. ALTER appends each column,
      // which fixes the positions that Select * and fromCursor rely on.
      if (database.getVersion() == 1)
      {
        database.execSQL("alter table NdlInfo add LatestChapter VARCHAR");
        database.execSQL("alter table NdlInfo add NotifyChapterPush int DEFAULT 0");
        database.execSQL("alter table NdlInfo add NotifyBookShelf int DEFAULT 1");
        database.execSQL("alter table NdlInfo add IsFull int ");
        database.execSQL("alter table NdlInfo add LatestPushShowChapterIndex int DEFAULT 0 ");
        database.setVersion(2);
      }

    }
    catch (Exception ex)
    {
      Logger.error(ex);
      ok = false;
    }
    return ok;
  }

  /**
   * Returns true after an update or insert, and also for a null record, where no values are built
   * and nothing is written. Returns false when the database is not open or a statement throws.
   */
  public final boolean save(BookRecord record)
  {
    boolean ok = false;
    Cursor cursor = null;
    try
    {
      if (this.database == null)
      {
      }
      else
      {
        try
        {
          ContentValues values = toContentValues(record);
          if ((values != null) && (values.size() > 0))
          {
            // The row count decides between update and insert. The lookup and the update both
            // bind record.bookId as given.
            cursor = this.database.rawQuery("select count(BookId) from NdlInfo Where BookID = ?;", new String[]
            { 
              record.bookId });
            // count() always yields exactly one row, so the count alone picks update or insert; if
            // a bookId has two rows, both are updated.
            if ((cursor != null) && (cursor.getCount() > 0))
            {
              cursor.moveToFirst();
              int count = cursor.getInt(0);
              if (count > 0)
                this.database.update("NdlInfo", values, "BookId=?", new String[]
                        { 
                          record.bookId });
              else
                this.database.insert("NdlInfo", null, values);
            }
          }
        }
        catch (Exception ex)
        {
          Logger.error(ex);
          return false;
        }
        
        closeCursor(cursor);
        AppUtils.markHistoryChanged(this.context);
        ok = true;
      }
    }
    finally
    {
      closeCursor(cursor);
    }
    

    return ok;
  }

  /**
   * Maps every record field that has a column except the three notify and full flags. An update
   * therefore leaves those columns as they were, and an insert gives them the column defaults:
   * NotifyChapterPush 0, NotifyBookShelf 1, IsFull NULL.
   */
  private static ContentValues toContentValues(BookRecord record)
  {
    ContentValues values = null;
    if (null!=record) {
      values = new ContentValues();
      values.put("AbsoluteFileName", record.absoluteFileName);
      values.put("BookId", record.bookId);
      values.put("BookName", record.bookName);
      values.put("ResType", Integer.valueOf(record.resType));
      values.put("LatestUpdateTime", Long.valueOf(record.latestUpdateTime));
      values.put("ReadUrl", record.readUrl);
      values.put("NewUpdate", Integer.valueOf(record.newUpdate ? 1 : 0));
      values.put("chapternum", Integer.valueOf(record.chapterNum));
      values.put("NewChapterCount", Integer.valueOf(record.newChapterCount));
      values.put("LatestChapter", record.latestChapter);
      // Each save resets the push index to 0 whatever record.latestPushChapterIndex holds.
      // queryChapterPushBooks then lists the book again as long as chapternum is above 1 and its
      // other conditions hold.
      values.put("LatestPushShowChapterIndex", Integer.valueOf(0));
    }
    return values;
  }

  /**
   * Runs the same update-or-insert as save with the NotifyChapterPush flag added.
   * setNotifyChapterPush calls it after its one-column update matched no row. A null record makes
   * values.put throw, which is caught and returns false.
   */
  private boolean upsertNotifyChapterPush(BookRecord record, boolean isNotify)
  {
    boolean ok = false;
    Cursor cursor = null;
    try
    {
      if (this.database == null)
      {
      }
      else
      {
        try
        {
          ContentValues values = toContentValues(record);
          values.put("NotifyChapterPush", Integer.valueOf(isNotify ? 1 : 0));
          
          if ((values != null) && (values.size() > 0))
          {
            // The lookup binds SqlEscape.escape(bookId).trim(), while the update below binds
            // bookId unchanged.
            cursor = this.database.rawQuery("select count(BookId) from NdlInfo Where BookID = ?;", new String[]
            { 
              SqlEscape.escape(record.bookId).trim() });
            if ((cursor != null) && (cursor.getCount() > 0))
            {
              cursor.moveToFirst();
              int count = cursor.getInt(0);
              if (count > 0)
                this.database.update("NdlInfo", values, "BookId=?", new String[]
                        { 
                          record.bookId });
              else
                this.database.insert("NdlInfo", null, values);
            }
          }
        }
        catch (Exception ex)
        {
          Logger.error(ex);
          return false;
        }
        
        closeCursor(cursor);
        AppUtils.markHistoryChanged(this.context);
        ok = true;
      }
    }
    finally
    {
      closeCursor(cursor);
    }
    

    return ok;
  }

  /**
   * Does the same work as upsertNotifyChapterPush for the NotifyBookShelf column and is called
   * from setNotifyBookShelf.
   */
  private boolean upsertNotifyBookShelf(BookRecord record, boolean notifyBookShelf)
  {
    boolean ok = false;
    Cursor cursor = null;
    try
    {
      if (this.database == null)
      {
      }
      else
      {
        try
        {
          ContentValues values = toContentValues(record);
          values.put("NotifyBookShelf", Integer.valueOf(notifyBookShelf ? 1 : 0));

          if ((values != null) && (values.size() > 0))
          {
            cursor = this.database.rawQuery("select count(BookId) from NdlInfo Where BookID = ?;", new String[]
            { 
              SqlEscape.escape(record.bookId).trim() });
            if ((cursor != null) && (cursor.getCount() > 0))
            {
              cursor.moveToFirst();
              int count = cursor.getInt(0);
              if (count > 0)
                this.database.update("NdlInfo", values, "BookId=?", new String[]
                        { 
                          record.bookId });
              else
                this.database.insert("NdlInfo", null, values);
            }
          }
        }
        catch (Exception ex)
        {
          Logger.error(ex);
          return false;
        }
        
        closeCursor(cursor);
        AppUtils.markHistoryChanged(this.context);
        ok = true;
      }
    }
    finally
    {
      closeCursor(cursor);
    }
    return ok;
  }

  /**
   * Does the same work for IsFull and is called from setIsFull. Unlike the plain update there,
   * this path calls markHistoryChanged.
   */
  private boolean upsertIsFull(BookRecord record, boolean isFull)
  {
    boolean ok = false;
    Cursor cursor = null;
    try
    {
      if (this.database == null)
      {
      }
      else
      {
        try
        {
          ContentValues values = toContentValues(record);
          values.put("IsFull", Integer.valueOf(isFull ? 1 : 0));
          
          if ((values != null) && (values.size() > 0))
          {
            cursor = this.database.rawQuery("select count(BookId) from NdlInfo Where BookID = ?;", new String[]
            { 
              SqlEscape.escape(record.bookId).trim() });
            if ((cursor != null) && (cursor.getCount() > 0))
            {
              cursor.moveToFirst();
              int count = cursor.getInt(0);
              if (count > 0)
                this.database.update("NdlInfo", values, "BookId=?", new String[]
                        { 
                          record.bookId });
              else
                this.database.insert("NdlInfo", null, values);
            }
          }
        }
        catch (Exception ex)
        {
          Logger.error(ex);
          return false;
        }
        
        closeCursor(cursor);
        AppUtils.markHistoryChanged(this.context);
        ok = true;
      }
    }
    finally
    {
      closeCursor(cursor);
    }

    return ok;
  }

  /**
   * bookIds is pasted verbatim into IN (...), so the caller supplies the whole list with its
   * quoting, e.g. 'a','b'; only ResType 5 rows match. Returns null when the database is not open
   * or the query throws, and the exception is dropped without logging. Otherwise the caller owns
   * the cursor and must close it.
   */
  public final Cursor queryBooksByIds(String bookIds)
  {
    Cursor cursor = null;
    if (this.database != null)
    {
      try
      {
        StringBuffer sql = new StringBuffer().append(" Select * From ").append("NdlInfo").append(" Where ResType = ").append('5').append(" And BookId in (").append(bookIds).append(")");
        
        cursor = this.database.rawQuery(sql.toString(), null);
      }
      catch (Exception ex)
      {
      }
    }
    return cursor;
  }

  /**
   * Selects type-5 books with unseen chapters whose shelf notice is on. It returns null or an open
   * cursor on the same terms as queryBooksByIds.
   */
  public final Cursor queryNewUpdateBooksOnShelf()
  {
    Cursor cursor = null;
    if (this.database != null)
    {
      try
      {
        StringBuffer sql = new StringBuffer().append(" Select * From ").append("NdlInfo").append(" Where ResType = ").append('5').append(" And NewChapterCount > 0 ").append(" And NotifyBookShelf = 1");
        
        cursor = this.database.rawQuery(sql.toString(), null);
      }
      catch (Exception ex)
      {
      }
    }

    return cursor;
  }

  public final Cursor queryChapterPushBooks()
  {
    Cursor cursor = null;
    if (this.database != null)
    {
      try
      {
        // The last condition keeps a book only while the pushed index trails the last chapter
        // index. With chapternum 10, an index of 8 passes because 8 < 9, and an index of 9 does
        // not.
        StringBuffer sql = new StringBuffer().append(" Select * From NdlInfo").append(" Where ResType = 5").append(" And NewChapterCount > 0 ").append(" And NotifyChapterPush = 1").append(" And LatestPushShowChapterIndex < chapternum - 1");
        
        cursor = this.database.rawQuery(sql.toString(), null);
      }
      catch (Exception ex)
      {
      }
    }

    return cursor;
  }

  /**
   * Counts type-5 rows that have chapter push switched on, binding 5 and 1 as strings. It ignores
   * NewChapterCount and the push index, so the count can exceed the rows queryChapterPushBooks
   * returns. Any error leaves 0.
   */
  public final int countChapterPushBooks()
  {
    int count = 0;
    if (this.database != null)
    {
      Cursor cursor = null;
      try
      {
        StringBuffer sql = new StringBuffer().append(" Select count(BookId) From NdlInfo").append(" Where ResType = ?").append(" And NotifyChapterPush = ?");
        
        cursor = this.database.rawQuery(sql.toString(), new String[] { Integer.toString(5), Integer.toString(1) });
        if ((cursor != null) && (cursor.getCount() > 0))
        {
          cursor.moveToFirst();
          count = cursor.getInt(0);
        }

      }
      catch (Exception ex)
      {
      }
      finally
      {
        closeCursor(cursor);
      }
    }
    return count;
  }

  /**
   * Clears both unread markers of a type-5 book. True only means the statement ran; execSQL
   * reports no row count, so an unknown id also gives true.
   */
  public final boolean markUpdateRead(String bookId)
  {
    boolean ok = false;
    if (this.database != null)
    {
      try
      {
        StringBuffer sql = new StringBuffer().append(" Update ").append("NdlInfo").append(" Set NewUpdate = 0, NewChapterCount = 0 ").append(" Where ResType = ").append('5').append(" And BookId = ?");
        
        this.database.execSQL(sql.toString(), new Object[] { bookId });
        ok = true;
      }
      catch (Exception ex)
      {
        ok = false;
      }
    }

    return ok;
  }

  /**
   * Returns true only when at least one row was updated. A missing database, an empty id, an
   * unknown id or an exception all fall through to false. It does not call markHistoryChanged.
   */
  public final boolean setLatestPushChapterIndex(String bookId, int index)
  {
    boolean ok = true;
    if ((this.database != null) && (!StringUtils.isEmpty(bookId)))
      try
      {
        ContentValues values = new ContentValues();
        values.put("LatestPushShowChapterIndex", Integer.valueOf(index));

        int cols = this.database.update("NdlInfo", values, "BookId=?", new String[] { bookId });
        if (cols > 0) {
          return ok;
        }
      }
      catch (Exception ex)
      {
        Logger.error(ex);
      }
    ok = false;
    return ok;
  }

  /**
   * Tries a one-column update first so the rest of the stored row stays as it is. Only when no row
   * matches does upsertNotifyBookShelf write a full row from the record. The upsert's result is
   * ignored, so this returns true unless the update throws, and markHistoryChanged may run twice.
   */
  public final boolean setNotifyBookShelf(BookRecord record, boolean notifyBookShelf)
  {
    boolean ok = true;
    if ((this.database != null) && (record != null)) {
      try
      {
        ContentValues values = new ContentValues();
        values.put("NotifyBookShelf", Integer.valueOf(notifyBookShelf ? 1 : 0));
        int cols = database.update("NdlInfo", values, "BookId=?", new String[]
                { record.bookId });
        if (cols <= 0) {
          upsertNotifyBookShelf(record, notifyBookShelf);
        }
        AppUtils.markHistoryChanged(context);
        ok = true;
      }
      catch (Exception ex)
      {
        Logger.error(ex);
        ok = false;
      }
    } else {
      ok = false;
    }
    return ok;
  }

  /**
   * Follows the same flow as setNotifyBookShelf, for the NotifyChapterPush column.
   */
  public final boolean setNotifyChapterPush(BookRecord record, boolean notifyChapterPush)
  {
    boolean ok = true;
    if ((this.database != null) && (record != null))
      try
      {
        ContentValues values = new ContentValues();
        values.put("NotifyChapterPush", Integer.valueOf(notifyChapterPush ? 1 : 0));

        int cols = this.database.update("NdlInfo", values, "BookId=?", new String[] { record.bookId });
        if (cols <= 0) {
          upsertNotifyChapterPush(record, notifyChapterPush);
        }
        AppUtils.markHistoryChanged(this.context);
        ok = true;
      }
      catch (Exception ex)
      {
        Logger.error(ex);
        ok = false;
      }
    else
      ok = false;
    return ok;
  }

  /**
   * Follows the same flow for IsFull, except that a matching plain update does not call
   * markHistoryChanged. ok stays true unless an exception occurs.
   */
  public final boolean setIsFull(BookRecord record, boolean isFull)
  {
    boolean ok = true;
    if ((database != null) && (record != null))
      try
      {
        ContentValues values = new ContentValues();
        values.put("IsFull", Integer.valueOf(isFull ? 1 : 0));
        int cols = database.update("NdlInfo", values, "BookId=?", new String[]
                { record.bookId });
        if (cols <= 0)
          upsertIsFull(record, isFull);
      }
      catch (Exception ex)
      {
        Logger.error(ex);
        ok = false;
      }
    else {
      ok = false;
    }
    return ok;
  }

  /**
   * Returns the first matching row, or null for an empty id, no database, no match or an error.
   * The projection order must stay aligned with the indices read in fromCursor.
   */
  public final BookRecord getBook(String bookId)
  {
    BookRecord record = null;
    if ((database == null) || (TextUtils.isEmpty(bookId)))
      return record;
    Cursor cursor = null;
    try {
      cursor = database.query("NdlInfo", new String[] { "AbsoluteFileName", "BookId", "BookName", "ResType", "LatestUpdateTime", "ReadUrl", "NewUpdate", "chapternum", "NewChapterCount", "LatestChapter", "NotifyChapterPush", "NotifyBookShelf", "IsFull" }, "BookId=?", new String[] { bookId }, null, null, null);
      if ((cursor != null) && (cursor.getCount() > 0)) {
        cursor.moveToFirst();
        record = fromCursor(cursor);
      }
    }
    catch (Exception ex) {
      Logger.error(ex);
    } finally {
      closeCursor(cursor);
    }
    return record;
  }

  /**
   * Closes only an open database and does not reset the field to null; call open() again to
   * reassign it.
   */
  public final void close()
  {
    if ((this.database != null) && (this.database.isOpen()))
      try
      {
        this.database.close();
      }
      catch (Exception ex)
      {
        Logger.error(ex);
      }
  }

  /**
   * Does nothing for a null or already closed cursor, which lets the write paths close the same
   * cursor twice. A failed close is logged at verbose level only.
   */
  public static void closeCursor(Cursor cursor)
  {
    if ((cursor != null) && (!cursor.isClosed()))
      try
      {
        cursor.close();
      }
      catch (Exception ex)
      {
        Logger.verbose(ex);
      }
  }

  /**
   * Builds a record from the cursor's current row by position. Columns 0 to 12 must run from
   * AbsoluteFileName to IsFull in table order, which holds for getBook's projection and for Select
   * *. The caller positions the cursor. latestPushChapterIndex and hasPendingSync are not read.
   */
  public static BookRecord fromCursor(Cursor cursor)
  {
    BookRecord record = null;
    if ((cursor != null) && (!cursor.isClosed()) && (cursor.getCount() > 0) && (!cursor.isAfterLast()))
    {
      record = new BookRecord();
      record.absoluteFileName = cursor.getString(0);
      record.bookId = cursor.getString(1);
      record.bookName = cursor.getString(2);
      record.resType = cursor.getInt(3);
      record.latestUpdateTime = cursor.getLong(4);
      record.readUrl = cursor.getString(5);
      // Only a stored 1 becomes true; 0 and any other value give false.
      record.newUpdate = (cursor.getInt(6) == 1);
      record.chapterNum = cursor.getInt(7);
      record.newChapterCount = cursor.getInt(8);
      record.latestChapter = cursor.getString(9);
      record.notifyChapterPush = (cursor.getInt(10) == 1);
      record.notifyBookShelf = (cursor.getInt(11) == 1);
      record.isFull = (cursor.getInt(12) == 1);
    }
    return record;
  }
}
