/*
 * Stores bookshelf records in one SQLite table, each row holding an absolute path, a creation
 * time, a state code in the flag column and a text value in the book_id column. Methods without a
 * SQLiteDatabase parameter open the helper's own handle and close it in finally. The static
 * helpers and the methods that take a handle work on one the caller owns and leave closing to the
 * caller. Most writes run an update matched on path or book id and insert only when no row
 * changed. Reads map cursor rows to BookRecord by column position, and the two single-path lookups
 * also put non-empty titles into BookshelfCache.titles.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 书架书籍数据库
 */
public final class BookShelfDatabase extends SQLiteOpenHelper {
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade for existing files whose stored version is
   * lower; version 2 is the schema that includes book_id.
   */
  private static final int DATABASE_VERSION = 2;
  private static final String DATABASE_NAME = "book_shelf_item.db";
  
  private static final String TABLE_NAME = "book_shelf_items";
  
  private static final String COL_ID = "_id";
  private static final String COL_ABS_PATH = "absolute_path";
  private static final String COL_FILE_MD5 = "file_md5";
  private static final String COL_CREATE_TIME = "create_time";
  private static final String COL_FLAG = "flag";
  private static final String COL_BOOK_ID = "book_id";
  
  /**
   * Projection for every query; readItem and all writers address columns by index into this array
   * (1 path, 3 time, 4 flag, 5 book_id), so its order must not change.
   */
  private static final String[] COLUMNS = {
      COL_ID,
      COL_ABS_PATH,
      COL_FILE_MD5,
      COL_CREATE_TIME,
      COL_FLAG,
      COL_BOOK_ID};
  
  /**
   * Uses the application context so the helper can be built anywhere without passing a Context;
   * the file is opened only on the first get*Database call.
   */
  public BookShelfDatabase() {
    super(ApplicationInit.appContext, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Runs once when the file is first created; absolute_path has no unique constraint, so one path
   * can hold several rows, and any SQL error is logged rather than passed back to the opener.
   */
  @Override
  public final void onCreate(final SQLiteDatabase db) {
    try {
      final StringBuilder sqlBuilder = new StringBuilder();
      sqlBuilder.append("create table if not exists ")
      .append(TABLE_NAME)
      .append(" (")
      .append(BookShelfDatabase.COL_ID).append(" integer primary key autoincrement, ")
      .append(BookShelfDatabase.COL_ABS_PATH).append(" text, ")
      .append(BookShelfDatabase.COL_FILE_MD5).append(" text, ")
      .append(BookShelfDatabase.COL_CREATE_TIME).append(" long, ")
      .append(BookShelfDatabase.COL_FLAG).append(" int, ")
      .append(BookShelfDatabase.COL_BOOK_ID).append(" text)");
      
      db.execSQL(sqlBuilder.toString());
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  /**
   * Steps are chosen by the old version; going from 1 to 2 skips the create branch and only adds
   * book_id, so existing rows read that column back as null.
   */
  @Override
  public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    try {
      if (oldVersion <= 0) {
        final StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table if not exists ")
        .append(TABLE_NAME)
        .append(" (")
        .append(BookShelfDatabase.COL_ID).append(" integer primary key autoincrement, ")
        .append(BookShelfDatabase.COL_ABS_PATH).append(" text, ")
        .append(BookShelfDatabase.COL_FILE_MD5).append(" text, ")
        .append(BookShelfDatabase.COL_CREATE_TIME).append(" long, ")
        .append(BookShelfDatabase.COL_FLAG).append(" int, ")
        .append(BookShelfDatabase.COL_BOOK_ID).append(" text)");
        
        db.execSQL(sqlBuilder.toString());
      }
      
      if(oldVersion < 2) {
        db.execSQL("alter table " + TABLE_NAME + " add " + COL_BOOK_ID + " text");
      }
    } catch (Exception e) {
      Logger.error(e);
    }
  }
  
  /**
   * Synchronized on the helper, the same lock the synchronized query and write methods hold, so a
   * caller opening a handle here waits for any of them to finish.
   */
  @Override
  public final synchronized SQLiteDatabase getWritableDatabase() {
    return super.getWritableDatabase();
  }
  
  @Override
  public final void onOpen(final SQLiteDatabase db) {
    super.onOpen(db);
  }

  /**
   * Always inserts a new row with no existence check, so two calls for one path leave two rows; it
   * is static and unsynchronized, so the caller owns the handle and any locking, and a null item
   * or a null, closed or read-only handle makes it a no-op.
   */
  public static void insertItem(final SQLiteDatabase db, final BookRecord item) {
    try {
      final ContentValues cv = toContentValues(item);
      if (cv != null && db != null && db.isOpen() && !db.isReadOnly()) {
        db.insert(TABLE_NAME, null, cv);
      }
    } catch (final Exception e) {
      Logger.error(e);
    }
  }
  
  /**
   * Matches on path and overwrites time, state code and title; the path goes into the values only
   * on the insert branch. Example: with no row for "/sd/a.txt", update returns 0 and a row with
   * all four values is inserted.
   */
  public static void replaceItem(final SQLiteDatabase db, final BookRecord item) {
    try {
      if(item != null && db != null && db.isOpen() && !db.isReadOnly()) {
        final StringBuilder absoluteWhereBuilder = new StringBuilder();
        absoluteWhereBuilder.append(COLUMNS[1]).append("=?");
        final String[] whereValue = {item.path};
        
        final ContentValues cv = new ContentValues();
        cv.put(COLUMNS[3], item.time);
        cv.put(COLUMNS[4], item.state.ordinal());
        cv.put(COLUMNS[5], item.title);
        
        if(db.update(TABLE_NAME, cv, absoluteWhereBuilder.toString(), whereValue) <= 0) {
          cv.put(COLUMNS[1], item.path);
          db.insert(TABLE_NAME, null, cv);
        }
      }
    }  catch (Exception e) {
      Logger.error(e);
    }
  }
  
  /**
   * 更新bookId；记录不存在时插入
   */
  public static void updateBookIdOrInsert(final SQLiteDatabase db, final BookRecord item) {
    // State is normalized before writing, so the state code stored on the insert branch is the
    // adjusted one.
    BookshelfCache.normalizeState(item);
    
    if(item != null && db != null) {
      try {
        if (db.isOpen() && !db.isReadOnly()) {
          final StringBuilder absoluteWhereBuilder = new StringBuilder();
          absoluteWhereBuilder.append(COLUMNS[1]).append("=?");
          final String[] whereValue = {item.path};
          
          final ContentValues cv = new ContentValues();
          // An existing row only has its book_id column changed, filled from item.title; its time
          // and state are kept.
          cv.put(COLUMNS[5], item.title);
          
          // No matching row: the same ContentValues is extended to a full row and inserted.
          if(db.update(TABLE_NAME, cv, absoluteWhereBuilder.toString(), whereValue) <= 0) {
            cv.put(COLUMNS[1], item.path);
            cv.put(COLUMNS[3], item.time);
            cv.put(COLUMNS[4], item.state.ordinal());
            db.insert(TABLE_NAME, null, cv);
          }
        }
      } catch (final Exception e) {
        Logger.error(e);
      }
    }
  }

  /**
   * Builds a full row without _id, which autoincrement assigns, or file_md5, which no method here
   * writes; a null item gives null so callers skip the write.
   */
  private static ContentValues toContentValues(final BookRecord item) {
    if (item != null) {
      final ContentValues cv = new ContentValues();
      cv.put(COLUMNS[1], item.path);
      cv.put(COLUMNS[3], item.time);
      cv.put(COLUMNS[4], item.state.ordinal());
      cv.put(COLUMNS[5], item.title);
      
      return cv;
    }

    return null;
  }
  
  /**
   * Finds the first row for an exact path on a handle the caller supplies and keeps open; only the
   * cursor is closed here. Returns null for an empty path, no match or any error.
   */
  public final synchronized BookRecord findByPath(final String path, final SQLiteDatabase writableDb) {
    BookRecord item = null;
    
    if (!TextUtils.isEmpty(path)) {
      Cursor ret = null;
      try {
        // 数据库由调用方负责关闭
        final SQLiteDatabase db = writableDb;
        
        if (db != null && db.isOpen()) {
          final StringBuilder absoluteLikeBuilder = new StringBuilder();
          absoluteLikeBuilder.append(COLUMNS[1]).append("=?");
          
          ret = db.query(TABLE_NAME, COLUMNS, absoluteLikeBuilder.toString(), new String[]{path}, null, null, null);
          if (ret != null && ret.getCount() > 0) {
            ret.moveToFirst();

            item = readItem(ret);
          }
        }
      } catch (final Exception e) {
        Logger.error(e);
      } finally {
        closeCursor(ret);
      }
    }
    
    // Caches the found title under its path in the shared BookshelfCache.titles map; empty titles
    // are not cached.
    if(item != null && !TextUtils.isEmpty(item.title)) {
      BookshelfCache.titles.put(item.path, item.title);
    }
    
    return item;
  }
  
  /**
   * Same lookup as findByPath, but it opens its own writable handle and closes it once the cursor
   * is closed.
   */
  public final synchronized BookRecord loadByPath(final String path) {
    BookRecord item = null;
    
    if (!TextUtils.isEmpty(path)) {
      SQLiteDatabase db = null;
      Cursor ret = null;
      try {
        db = super.getWritableDatabase();
        if (db != null && db.isOpen()) {
          final StringBuilder absoluteLikeBuilder = new StringBuilder();
          absoluteLikeBuilder.append(COLUMNS[1]).append("=?");
          ret = db.query(TABLE_NAME, COLUMNS, absoluteLikeBuilder.toString(), new String[]{path}, null, null, null);
          if (ret != null && ret.getCount() > 0) {
            ret.moveToFirst();
            
            item = readItem(ret);
          }
        }
      } catch (final Exception e) {
        Logger.error(e);
      } finally {
        closeCursor(ret);
        closeDatabase(db);
      }
    }
    
    if(item != null && !TextUtils.isEmpty(item.title)) {
      BookshelfCache.titles.put(item.path, item.title);
    }
    
    return item;
  }
  
  /**
   * Collects every row whose book_id equals the argument; returns null, not an empty list, for an
   * empty id, no match or an error.
   */
  public final synchronized ArrayList<BookRecord> queryByBookId(final String bookId) {
    ArrayList<BookRecord> retList = null;
    
    if (!TextUtils.isEmpty(bookId)) {
      SQLiteDatabase db = null;
      Cursor ret = null;
      
      try {
        db = super.getWritableDatabase();
        
        if (db != null && db.isOpen()) {
          final StringBuilder absoluteLikeBuilder = new StringBuilder();
          absoluteLikeBuilder.append(COLUMNS[5]).append("=?");
          
          ret = db.query(TABLE_NAME, COLUMNS, absoluteLikeBuilder.toString(), new String[]{bookId}, null, null, null);
          
          if (ret != null) {
            final int count = ret.getCount();
            if (count > 0) {
              retList = new ArrayList<BookRecord>(count);
              
              ret.moveToFirst();
              while (!ret.isAfterLast()) {
                retList.add(readItem(ret));

                ret.moveToNext();
              }
            }
          }
        }
      } catch (final Exception e) {
        Logger.error(e);
      } finally {
        closeCursor(ret);
        closeDatabase(db);
      }
    }
    
    return retList;
  }
  
  /**
   * Returns rows whose path starts with the prefix, keyed by path; if several rows share a path,
   * the one read last wins. Gives null for an empty prefix, no match or an error.
   */
  public final synchronized HashMap<String, BookRecord> queryByPathPrefix(final String pathPrefix) {
    HashMap<String, BookRecord> retMap = null;
    
    if (!TextUtils.isEmpty(pathPrefix)) {
      SQLiteDatabase db = null;
      Cursor ret = null;
      
      try {
        db = super.getWritableDatabase();
        
        if (db != null && db.isOpen()) {
          final StringBuilder absoluteLikeBuilder = new StringBuilder();
          // Prefix match via LIKE. Any %, _ or \ in the prefix is escaped so it matches
          // literally; for "/sd/a_b" only paths starting with "/sd/a_b" match.
          absoluteLikeBuilder.append(COLUMNS[1]).append(" like ? escape '\\'");
          
          // Example: the prefix "/sd/50%" becomes the pattern "/sd/50\%%", so only the trailing %
          // acts as a wildcard.
          ret = db.query(TABLE_NAME, COLUMNS, absoluteLikeBuilder.toString(), new String[]{escapeLike(pathPrefix) + "%"}, null, null, null);
          
          if (ret != null) {
            final int count = ret.getCount();
            if (count > 0) {
              retMap = new HashMap<String, BookRecord>(count);
              
              ret.moveToFirst();
              while (!ret.isAfterLast()) {
                final BookRecord item = readItem(ret);
                if(item != null) {
                  retMap.put(item.path, item);
                }

                ret.moveToNext();
              }
            }
          }
        }
      } catch (final Exception e) {
        Logger.error(e);
      } finally {
        closeCursor(ret);
        closeDatabase(db);
      }
    }
    
    return retMap;
  }
  
  /**
   * Loads every row through getReadableDatabase and skips null records; returns null instead of an
   * empty list when the table is empty or the read fails.
   */
  public final synchronized ArrayList<BookRecord> queryAll() {
    ArrayList<BookRecord> retList = null;
    
    SQLiteDatabase db = null;
    Cursor ret = null;
    
    try {
      db = getReadableDatabase();
      // Rows are read from a read-only handle as well.
      if (db != null && db.isOpen()) {
        ret = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (ret != null) {
          final int count = ret.getCount();
          if (count > 0) {
            retList = new ArrayList<BookRecord>(count);
            
            ret.moveToFirst();
            while (!ret.isAfterLast()) {
              final BookRecord item = readItem(ret);
              if(item != null) {
                retList.add(item);
              }

              ret.moveToNext();
            }
          }
        }
      }
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(ret);
      closeDatabase(db);
    }
    
    return retList;
  }

  /**
   * Reads by position to match the COLUMNS projection and needs the cursor already on a row; _id
   * and file_md5 are not read, the book_id column fills item.title, and a null or closed cursor
   * gives null.
   */
  private static BookRecord readItem(final Cursor ret) {
    BookRecord item = null;
    
    if (ret != null && !ret.isClosed()) {
      item = new BookRecord(ret.getString(1));
      item.time = ret.getLong(3);
      // The stored code reads back as its state: 0 NONE, 1 NEW, 2 SLOP; any other code as NONE.
      item.state = ShelfItemState.fromCode(ret.getInt(4));
      item.title = ret.getString(5);
    }
    
    return item;
  }
  
  /**
   * 更新指定书籍记录，不存在时插入
   */
  public final synchronized void saveItem(final BookRecord item) {
    // Matches on path and uses its own handle, with state normalized first; unlike updateState it
    // makes no open or read-only check, so a failing open or write ends in the catch.
    if (item != null) {
      BookshelfCache.normalizeState(item);
      
      SQLiteDatabase db = null;
      
      try {
        db = super.getWritableDatabase();
        
        final StringBuilder absoluteWhereBuilder = new StringBuilder();
        absoluteWhereBuilder.append(COLUMNS[1]).append("=?");
        
        final String[] whereValue = {item.path};
        
        final ContentValues cv = new ContentValues();
        cv.put(COLUMNS[4], item.state.ordinal());
        cv.put(COLUMNS[3], item.time);
        cv.put(COLUMNS[5], item.title);
        
        if (db.update(TABLE_NAME, cv, absoluteWhereBuilder.toString(), whereValue) <= 0) {
          cv.put(COLUMNS[1], item.path);
          
          db.insert(TABLE_NAME, null, cv);
        }
      } catch (Exception e) {
        Logger.error(e);
      } finally {
        closeDatabase(db);
      }
    }
  }
  
  /**
   * Wraps updateItemForPath with a handle of its own; the catch here covers a failed open, since
   * updateItemForPath catches its own SQL errors.
   */
  public final synchronized void saveItemForPath(final String path, final BookRecord item) {
    SQLiteDatabase db = null;
    try {
      db = super.getWritableDatabase();
      
      updateItemForPath(db, path, item);
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
    }
  }
  
  /**
   * Updates the row found by the path argument with the item's full values, including item.path,
   * so a record can be moved. Example: path "/old/a.txt" with item.path "/new/a.txt" rewrites that
   * row's path. With no match, the insert stores item.path, and the caller owns the handle.
   */
  public final synchronized void updateItemForPath(final SQLiteDatabase db, final String path, final BookRecord item) {
    if (db != null && !TextUtils.isEmpty(path) && item != null) {
      BookshelfCache.normalizeState(item);
      try {
        final StringBuilder absoluteWhereBuilder = new StringBuilder();
        absoluteWhereBuilder.append(COLUMNS[1]).append("=?");
        
        final String[] whereValue = {path};
        
        final ContentValues cv = toContentValues(item);
        if (cv != null && db.update(TABLE_NAME, cv, absoluteWhereBuilder.toString(), whereValue) <= 0) {
          db.insert(TABLE_NAME, null, cv);
        }
        
      } catch (Exception e) {
        Logger.error(e);
      }
    }
  }
  
  /**
   * 更新指定书籍的状态记录
   */
  public final synchronized void updateState(final String path, final ShelfItemState state) {
    // Changes only the flag column for the path; a missing row is inserted with path, flag and the
    // current time, and no book_id.
    if (!TextUtils.isEmpty(path) && state != null) {
      SQLiteDatabase db = null;
      
      try {
        db = super.getWritableDatabase();
        if (db != null && db.isOpen() && !db.isReadOnly()) {
          final StringBuilder absoluteWhereBuilder = new StringBuilder();
          absoluteWhereBuilder.append(COLUMNS[1]).append("=?");
          
          final String[] whereValue = { path };
          
          final ContentValues cv = new ContentValues();
          cv.put(COLUMNS[4], state.ordinal());
          
          if (db.update(TABLE_NAME, cv, absoluteWhereBuilder.toString(), whereValue) <= 0) {
            cv.put(COLUMNS[1], path);
            cv.put(COLUMNS[3], System.currentTimeMillis());
            
            db.insert(TABLE_NAME, null, cv);
          }
        }
      } catch (Exception e) {
        Logger.error(e);
      } finally {
        closeDatabase(db);
      }
    }
  }
  
  /**
   * 更新指定书籍的状态记录
   */
  public final synchronized void updateStateByBookId(final String path, final String bookId, final ShelfItemState state) {
    // Matches on book_id, not path, so every row sharing the id gets the new flag; the path is
    // used only when no row matches and a row is inserted with path, id, flag and the current
    // time.
    if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(path) && state != null) {
      SQLiteDatabase db = null;
      
      try {
        db = super.getWritableDatabase();
        if (db != null && db.isOpen() && !db.isReadOnly()) {
          final StringBuilder absoluteWhereBuilder = new StringBuilder();
          absoluteWhereBuilder.append(COLUMNS[5]).append("=?");
          
          final String[] whereValue = { bookId };
          
          final ContentValues cv = new ContentValues();
          cv.put(COLUMNS[4], state.ordinal());
          
          if (db.update(TABLE_NAME, cv, absoluteWhereBuilder.toString(), whereValue) <= 0) {
            cv.put(COLUMNS[1], path);
            cv.put(COLUMNS[3], System.currentTimeMillis());
            cv.put(COLUMNS[5], bookId);
            
            db.insert(TABLE_NAME, null, cv);
          }
        }
      } catch (Exception e) {
        Logger.error(e);
      } finally {
        closeDatabase(db);
      }
    }
  }
  
  /**
   * 更新指定书籍的bookId值
   */
  public final synchronized void updateBookId(final String path, final String bookId) {
    // Update only: a path with no row changes nothing and nothing is inserted.
    if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(path)) {
      SQLiteDatabase db = null;
      
      try {
        db = super.getWritableDatabase();
        
        if (db != null && db.isOpen() && !db.isReadOnly()) {
          final StringBuilder absoluteWhereBuilder = new StringBuilder();
          absoluteWhereBuilder.append(COLUMNS[1]).append("=?");
          
          final String[] whereValue = { path };
          
          final ContentValues cv = new ContentValues();
          cv.put(COLUMNS[5], bookId);
          
          db.update(TABLE_NAME, cv, absoluteWhereBuilder.toString(), whereValue);
        }
      } catch (Exception e) {
        Logger.error(e);
      } finally {
        closeDatabase(db);
      }
    }
  }
  
  /**
   * 通过绝对路径，删除指定数据库记录
   */
  public final synchronized void deleteByPath(final String path) {
    // Deletes every row with this exact path, duplicates included.
    if (!TextUtils.isEmpty(path)) {
      SQLiteDatabase db = null;
      try {
        db = super.getWritableDatabase();
        if (db != null && db.isOpen() && !db.isReadOnly()) {
          final StringBuilder absoluteWhereBuilder = new StringBuilder();
          absoluteWhereBuilder.append(COLUMNS[1]).append("=?");

          db.delete(TABLE_NAME, absoluteWhereBuilder.toString(), new String[] { path });
        }
      } catch (final Exception e) {
        Logger.error(e);
      } finally {
        closeDatabase(db);
      }
    }
  }
  
  /**
   * 通过绝对路径，删除指定数据库记录（使用调用方的数据库）
   */
  public final synchronized void deleteByPathWith(final SQLiteDatabase writableDb, final String path) {
    // Same delete on a handle the caller owns, which is left open.
    if (!TextUtils.isEmpty(path) && writableDb != null) {
      try {
        if (writableDb.isOpen() && !writableDb.isReadOnly()) {
          final StringBuilder absoluteWhereBuilder = new StringBuilder();
          absoluteWhereBuilder.append(COLUMNS[1]).append("=?");
          
          writableDb.delete(TABLE_NAME, absoluteWhereBuilder.toString(), new String[] { path });
        }
      } catch (final Exception e) {
        Logger.error(e);
      }
    }
  }
  
  /**
   * Closes only an open handle and logs close failures at verbose level, so a failed close does
   * not escape the finally blocks that call this.
   */
  public final synchronized void closeDatabase(final SQLiteDatabase db) {
    if (db != null && db.isOpen()) {
      try {
        db.close();
      } catch (Exception e) {
        Logger.verbose(e);
      }
    }
  }

  /**
   * The backslash is escaped first, since escaping it later would double the backslashes just
   * added before % and _. Example: "a_b%" becomes "a\_b\%".
   */
  private static String escapeLike(final String value) {
    return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
  }

  /**
   * Accepts null; close errors are logged at verbose level only.
   */
  private static void closeCursor(final Cursor ret) {
    if (ret != null) {
      try {
        ret.close();
      } catch (Exception e) {
        Logger.verbose(e);
      }
    }
  }
  
}
