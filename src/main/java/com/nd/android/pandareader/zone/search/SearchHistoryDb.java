/*
 * Keeps search keywords in a SQLite table with an id, the text and a millisecond timestamp. The
 * constructor opens the database, creates the table if missing and closes it again, so a caller
 * must call open() before other methods and close() after. save inserts new text or refreshes the
 * timestamp of existing text, search lists stored texts either newest first or by substring, and
 * clearAll deletes every row. All methods synchronize on the instance, and database errors are
 * logged instead of thrown.
 */
package com.nd.android.pandareader.zone.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;

public final class SearchHistoryDb
{
  private final String contentColumn = "content";
  private SQLiteDatabase database;
  private final String dateColumn = "date";
  private final String idColumn = "id";
  private final String tableName = "search_history_info";

  public SearchHistoryDb()
  {
    open();
    StringBuffer sql = new StringBuffer();
    // The statement reads: create table if not exists search_history_info(id integer primary
    // key,content varchar,date long);
    sql.append("create table if not exists ").append("search_history_info").append("(").append("id").append(" integer primary key,").append("content").append(" varchar,").append("date").append(" long").append(");");
    Logger.info(sql);
    try
    {
      this.database.execSQL(sql.toString());
    }
    catch (Exception exception)
    {
      Logger.error(exception);
    }
    finally
    {
      close();
    }
  }

  /**
   * Skips cursors that are null or already closed, and close errors are only logged.
   */
  private synchronized void closeCursor(Cursor cursor)
  {
    if ((cursor != null) && (!cursor.isClosed()))
    {
      try
      {
        cursor.close();
      }
      catch (Exception exception)
      {
        Logger.verbose(exception);
      }
    }
  }

  // Counts all entries, or only those with the given content when one is passed.
  private synchronized int count2(String content)
  {
    Cursor cursor = null;
    int count = 0;
    try
    {
      boolean empty = TextUtils.isEmpty(content);
      // "$0" becomes either nothing or a where clause with a bound parameter, so the content is
      // never pasted into the SQL text.
      String query = "select count(t.id) from search_history_info t $0".replace("$0", empty ? "" : "where t.content=?");
      cursor = this.database.rawQuery(query, empty ? null : new String[] { content });
      if (cursor != null)
      {
        cursor.moveToFirst();
        count = cursor.getInt(0);
      }
    }
    catch (Exception exception)
    {
      // Any failure, including use without open(), leaves the count at 0.
      Logger.error(exception);
    }
    finally
    {
      closeCursor(cursor);
    }
    return count;
  }

  /**
   * Returns the number of rows removed, or 0 when the delete throws, for example when the database
   * is not open.
   */
  public final synchronized int clearAll()
  {
    int deleted = 0;
    try
    {
      deleted = this.database.delete("search_history_info", null, null);
    }
    catch (Exception exception)
    {
      Logger.error(exception);
    }
    return deleted;
  }

  public final synchronized void close()
  {
    // Once the database is closed the field is nulled, so a later call without open() fails inside
    // its try block and returns 0 or null.
    if ((this.database != null) && (this.database.isOpen()))
    {
      try
      {
        this.database.close();
      }
      catch (Exception exception)
      {
        Logger.verbose(exception);
      }
      this.database = null;
    }
  }

  public final synchronized void open()
  {
    try
    {
      // The database file has the same name as the table and is opened in private mode (0).
      this.database = ApplicationInit.appContext.openOrCreateDatabase("search_history_info", 0, null);
    }
    catch (Exception exception)
    {
      Logger.error(exception);
    }
  }

  public final synchronized String[] search(String keyword)
  {
    Cursor cursor = null;
    String[] results = null;
    try
    {
      // Empty keyword: every entry, newest first. Otherwise entries containing the keyword, in
      // alphabetical order; % and _ in the keyword act as LIKE wildcards.
      if (TextUtils.isEmpty(keyword))
        cursor = this.database.query("search_history_info", new String[] { "content" }, null, null, null, null, "date desc");
      else
        cursor = this.database.query("search_history_info", new String[] { "content" }, "content like ?", new String[] { "%" + keyword + "%" }, null, null, "content asc");
      if (cursor != null)
      {
        // The array is sized to the row count, so no results give an empty array, while an error
        // returns null.
        results = new String[cursor.getCount()];
        cursor.moveToFirst();
        int index = 0;
        while (!cursor.isAfterLast())
        {
          results[index] = cursor.getString(0);
          cursor.moveToNext();
          index++;
        }
      }
    }
    catch (Exception exception)
    {
      Logger.error(exception);
    }
    finally
    {
      closeCursor(cursor);
    }
    return results;
  }

  /**
   * Returns 1 after an insert, the updated row count when the text already exists, and 0 for empty
   * text or an error. Example: saving "abc" twice inserts once, then refreshes the date of that
   * row.
   */
  public final synchronized int save(String content)
  {
    int inserted = 1;
    if (!TextUtils.isEmpty(content))
    {
      try
      {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        if (count2(content) == 0)
        {
          this.database.insert("search_history_info", null, values);
          return inserted;
        }
        return this.database.update("search_history_info", values, "content=?", new String[] { content });
      }
      catch (Exception exception)
      {
        Logger.error(exception);
      }
    }
    return 0;
  }
}
