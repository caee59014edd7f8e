/*
 * Wraps a private SQLite database with one keyless PiratedBook table of book ID, link and message.
 * Call open first: it creates the database and table and sets db. While db is null, every other
 * method returns false or null. close releases the database.
 */
package com.nd.android.pandareader.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

public final class BookMarkDbHelper {

	/**
	 * Null until open succeeds; each query method checks it before use.
	 */
	public SQLiteDatabase db = null;
	Context context;
	public BookMarkDbHelper(Context context) {
		this.context = context;
	}
	/**
	 * 创建数据库
	 */
	@SuppressWarnings("deprecation")
	public synchronized boolean open() {
		boolean result = false;
		try {
			// Mode 0 is Context.MODE_PRIVATE. The table has no key, so only saveOrUpdate keeps one
			// row per BookId.
			db = context.openOrCreateDatabase("PiratedBookDB", 0, null);
			String table = "PiratedBook (BookId VARCHAR, Link VARCHAR, Msg VARCHAR);";
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
			result = true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}
	
	/**
	 * 插入或更新
	 */
	public boolean saveOrUpdate(String bookId, String link, String msg) {
		boolean result = false;
		Cursor cursor = null;
		if (db != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("BookId", bookId);
				values.put("Link", link);
				values.put("Msg", msg);
				if (values.size() > 0) {
					StringBuilder bookIdSQL = new StringBuilder("select count(BookId) from PiratedBook Where BookId = ?;");
					cursor = db.rawQuery(bookIdSQL.toString(), new String[]{bookId});
					// count(BookId) returns a single row. A count of 0 inserts; any higher count
					// updates every row with that ID.
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						int count = cursor.getInt(0);
						if (count > 0) {
			                String whereClause = "BookId=?";
			                db.update("PiratedBook", values, whereClause, new String[]{bookId});
						}
						else{
							db.insert("PiratedBook", null, values);
						}
					}
				}
			} catch (Exception e) {
				Logger.error(e);
				// The finally block still closes the cursor before this false is returned, and the
				// history-changed mark is skipped.
				return false;
			} finally {
				closeCursor(cursor);
			}
			AppUtils.markHistoryChanged(context);
			result = true;
		}
		return result;
	}

	
	/**
	 * Returns an open cursor that the caller must close, or null when db is null or the query
	 * throws.
	 */
	public Cursor queryByBookId(String bookId) {
		Cursor cursor = null;
		if (db != null) {
			try {
				StringBuilder statement = new StringBuilder("select * from PiratedBook where BookId = ?;");
				String[] selectionArgs = new String[]{bookId};
				cursor = db.rawQuery(statement.toString(), selectionArgs);
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
		
		return cursor;
	}
	
	/**
	 * Returns true once the delete has run, even if no row matched; any exception is swallowed and
	 * gives false.
	 */
	public boolean deleteByBookId(String bookId) {
		boolean result = false;
		if (db != null) {
			try {
				StringBuilder delSQL = new StringBuilder("Delete FROM PiratedBook where BookId = ?;");
				db.execSQL(delSQL.toString(), new String[]{bookId});
				result = true;

			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		if (db != null) {
			if (db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
	}

	private static void closeCursor(Cursor c) {
		// Close cursor
		if (c != null && !c.isClosed()) {
			try {
				c.close();
			} catch (Exception e) {
				Logger.verbose(e);
			}
		}
	}
}
