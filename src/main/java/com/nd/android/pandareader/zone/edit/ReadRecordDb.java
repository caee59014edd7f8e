/*
 * Remembers which detail links have been read, in the private SQLite database "PyhDB" whose table
 * PyhRead stores each link with the time it was last marked. open must succeed before markRead or
 * isRead do anything; while database is null both return false. close releases the database.
 */
package com.nd.android.pandareader.zone.edit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

public final class ReadRecordDb {
	Context context;
	public SQLiteDatabase database = null;

	public ReadRecordDb(Context context) {
		this.context = context;
	}

	public synchronized boolean open() {
		try {
			database = this.context.openOrCreateDatabase("PyhDB",
					Context.MODE_PRIVATE, null);
			// The table has no unique key, so markRead's count check is what keeps one row per
			// link.
			database.execSQL("CREATE TABLE IF NOT EXISTS PyhRead (PyhDatailHref VARCHAR, LatestUpdateTime long);");
			return true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	public boolean markRead(String PyhDatailHref) {
		if (database == null)
			return false;

		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("PyhDatailHref", PyhDatailHref);
			values.put("LatestUpdateTime", System.currentTimeMillis());
			if (values.size() > 0) {
				cursor = database
						.rawQuery(
								"select count(PyhDatailHref) from PyhRead Where PyhDatailHref = ?;",
								new String[] { PyhDatailHref });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// A count query returns one row, so a value above 0 means the link is already
					// recorded and only its time is refreshed.
					if (cursor.getInt(0) > 0) {
						database.update("PyhRead", values, "PyhDatailHref=?",
								new String[] { PyhDatailHref });
					} else {
						database.insert("PyhRead", null, values);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
			// On failure the history is not marked changed.
			return false;
		} finally {
			closeCursor(cursor);
		}
		// Tells the app the reading history changed, after any path that did not throw.
		AppUtils.markHistoryChanged(context);
		return true;
	}

	public boolean isRead(String PyhDatailHref) {
		if (database == null)
			return false;

		Cursor cursor = null;
		try {
			cursor = database
					.rawQuery(
							"select count(PyhDatailHref) from PyhRead Where PyhDatailHref = ?;",
							new String[] { PyhDatailHref });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getInt(0) > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			// Query errors are logged and reported as unread.
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	public void close() {

		// Closing an already closed or never opened database is skipped.
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	private static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	}

}
